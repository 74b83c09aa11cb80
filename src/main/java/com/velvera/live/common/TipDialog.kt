/*
 * Shows a one-button message dialog whose title, content and button text are string resource ids
 * passed in fragment arguments. The companion show packs the ids into a Bundle and shows the
 * dialog on the activity's fragment manager. The lazy properties read the ids back when
 * onViewCreated first uses them. A button click dismisses the dialog and then notifies the
 * optional Callback. withdrawTip is a preset call to show.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.live.R
import kotlinx.android.synthetic.main.dialog_tip.*

class TipDialog : BaseDialog() {

    private val title by lazy {
        // Gives 0 when arguments are absent, and getInt also returns 0 for a missing key.
        arguments?.getInt("title") ?: 0
    }

    private val content by lazy {
        arguments?.getInt("content") ?: 0
    }

    private val button by lazy {
        arguments?.getInt("button") ?: 0
    }

    companion object {
        /**
         * A null context, or one that is not a FragmentActivity, shows nothing.
         */
        fun show(context: Context?, @StringRes title: Int, @StringRes content: Int, @StringRes button: Int, callback: Callback? = null) {
            (context as? FragmentActivity)?.let {
                TipDialog().apply {
                    this.callback = callback
                    this.arguments = Bundle().apply {
                        putInt("title", title)
                        putInt("content", content)
                        putInt("button", button)
                    }
                }.show(it.supportFragmentManager, TipDialog::class.qualifiedName)
            }

        }


        fun withdrawTip(context: Context?, callback: Callback? = null) {
            show(context, R.string.tip_title_withdraw, R.string.tip_content_withdraw,  R.string.confirm, callback)
        }
    }

    // Kept only in a field. It defaults to null, so the button may just dismiss.
    private var callback: Callback? = null

    override fun getLayout(): Int {
        return R.layout.dialog_tip
    }

    override fun getMargin(): Int {
        return getDimen(R.dimen.dp48)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //标题
        tvTitle.setText(title)

        //内容
        tvContent.setText(content)

        //按钮
        tvButton.setText(button)
        tvButton.setOnClickListener {
            dismiss()
            // Runs after dismiss, so the dialog is already closing when the callback fires.
            callback?.onClickButton()
        }
    }

    interface Callback {
        fun onClickButton()
    }
}
