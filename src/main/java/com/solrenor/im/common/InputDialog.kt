/*
 * Shows a dialog with a fixed title, fixed button labels and an EditText for a group name. show()
 * attaches the callback and displays the dialog on the activity's supportFragmentManager. Both
 * buttons dismiss first and then notify the callback; the positive button passes the EditText's
 * current text.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.solrenor.lib.getDimen
import com.solrenor.lib.activity.BaseDialog

class InputDialog : BaseDialog() {

    private var callback: Callback? = null

    override fun getLayout(): Int = R.layout.dialog_input

    override fun getMargin(): Int = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The labels come from fixed resources, so no arguments are read; show() sets an empty
        // Bundle.
        requireView().findViewById<TextView>(R.id.tvNegative).setText(R.string.cancel)
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            dismiss()
            callback?.onNegative()
        }
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.input_group_name)
        requireView().findViewById<TextView>(R.id.tvPositive).setText(R.string.confirm)
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            dismiss()
            // The text is read only when a callback is set, and it is passed exactly as typed,
            // which may be empty.
            callback?.run {
                val text = requireView().findViewById<EditText>(R.id.editGroupName)
                onPositive(text.text.toString())
            }
        }
    }

    companion object {

        fun show(
            context: Context,
            callback: Callback
        ) {
            // Returns without showing when the context is not a FragmentActivity.
            val activity = (context as? FragmentActivity) ?: return
            val dialog = InputDialog().also { d ->
                d.callback = callback
                d.arguments = Bundle()
            }
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }
    }

    interface Callback {

        fun onNegative()

        fun onPositive(text: String)
    }
}
