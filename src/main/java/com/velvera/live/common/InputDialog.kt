/*
 * Shows a modal text-input dialog for any FragmentActivity context and reports the typed text, or
 * a cancel, through a Callback. The companion show sets the callback and an empty Bundle, then
 * hands the dialog to the activity's fragment manager. onViewCreated sets the texts and wires both
 * buttons; each button dismisses first and then calls the callback.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.live.R
import kotlinx.android.synthetic.main.dialog_input.*

class InputDialog : BaseDialog() {

    companion object {
        fun show(context: Context, callback: Callback) {
            (context as? FragmentActivity)?.let {
                InputDialog().apply {
                    this.callback = callback
                    this.arguments = Bundle()
                    // The tag is this instance's hash code, so each call adds a separate dialog
                    // even while another is open.
                    show(it.supportFragmentManager, hashCode().toString())
                }
            }
        }
    }

    // Kept in a plain field rather than in arguments, so only show supplies it.
    private var callback : Callback? = null


    override fun getLayout(): Int {
        return R.layout.dialog_input
    }

    override fun getMargin(): Int {
        return getDimen(R.dimen.dp48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //取消
        tvNegative.setText(R.string.cancel)
        tvNegative.setOnClickListener {
            dismiss()
            callback?.onNegative()
        }

        //确认
        tvTitle.setText(R.string.input_group_name)
        tvPositive.setText(R.string.confirm)
        tvPositive.setOnClickListener {
            dismiss()
            // The text is read at click time and may be empty; nothing here checks it.
            callback?.onPositive(editGroupName.text.toString())
        }

    }







    interface Callback {
        fun onPositive(text: String)

        fun onNegative()
    }
}
