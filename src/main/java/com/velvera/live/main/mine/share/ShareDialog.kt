/*
 * Shows a bottom-anchored share sheet where every button closes it, and the link button also
 * copies a fixed text to the clipboard and shows a success toast. The static show entry point
 * needs a FragmentActivity context, because the dialog is added through that activity's support
 * fragment manager. With any other context it returns without showing anything.
 */
package com.velvera.live.main.mine.share

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.dialog.BaseDialog
import com.blankj.utilcode.util.ClipboardUtils
import com.velvera.live.R

class ShareDialog : BaseDialog() {
    companion object {
        fun show(context: Context?) {
            val activity = (context as? FragmentActivity) ?: return
            val dialog = ShareDialog()
            // The class name serves as the fragment tag.
            dialog.show(activity.supportFragmentManager, dialog.javaClass.name)
        }
    }

    override fun getLayout(): Int = R.layout.dialog_share

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(R.id.buttonWechat)
            .setOnClickListener { dismiss() }

        requireView().findViewById<LinearLayout>(R.id.buttonQQ)
            .setOnClickListener { dismiss() }

        requireView().findViewById<LinearLayout>(R.id.buttonWeibo)
            .setOnClickListener { dismiss() }

        requireView().findViewById<LinearLayout>(R.id.buttonLink)
            .setOnClickListener {
                dismiss()
                // Dismiss runs first, but the copy and the toast still happen within the same
                // click.
                ClipboardUtils.copyText("测试分享复制内容")
                ToastUtils.showShort(R.string.copy_success)
            }

        requireView().findViewById<TextView>(R.id.buttonCancel)
            .setOnClickListener { dismiss() }
    }

    override fun getGravity(): Int = Gravity.BOTTOM
}
