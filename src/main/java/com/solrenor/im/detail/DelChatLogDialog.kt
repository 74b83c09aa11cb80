/*
 * Shows a bottom-anchored dialog with two deletion choices and a cancel button, and reports the
 * choice through a Callback set by the caller. The static show method builds the dialog and copies
 * the callback and the showdelAll flag onto it before showing it. onViewCreated then reads that
 * flag to keep or hide the delete-all row and its divider.
 */
package com.solrenor.im.detail

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.solrenor.lib.activity.BaseDialog
import com.solrenor.lib.gone
import com.solrenor.lib.visible

/**
 * 底部弹窗
 */
class DelChatLogDialog : BaseDialog() {
    interface Callback {
        fun delAll()
        fun delMe()
    }

    /**
     * This is nullable, so a dialog shown without a callback just closes when either choice is
     * tapped.
     */
    var callback: Callback? = null
    var showdelAll: Boolean = true

    override fun getLayout(): Int = R.layout.dialog_del_chat_log

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 全部删除
        requireView().findViewById<TextView>(R.id.buttonCamera).setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback runs while the
            // dialog is already closing.
            dismiss()
            callback?.delAll()
        }

        // 仅为自己删除
        requireView().findViewById<TextView>(R.id.buttonGallery).setOnClickListener {
            dismiss()
            callback?.delMe()
        }

        // 取消
        requireView().findViewById<TextView>(R.id.buttonCancel).setOnClickListener {
            dismiss()
        }

        if (showdelAll) {
            requireView().findViewById<TextView>(R.id.buttonCamera).visible()
            requireView().findViewById<View>(R.id.line).visible()
        } else {
            requireView().findViewById<TextView>(R.id.buttonCamera).gone()
            requireView().findViewById<View>(R.id.line).gone()
        }
    }


    override fun getGravity(): Int {
        return Gravity.BOTTOM  // 设置在底部
    }

    companion object {
        fun show(context: Context, callback: Callback?, showdelAll: Boolean?) {
            // A context that is not a FragmentActivity gives null here, and then no dialog is
            // shown and no error is raised.
            val activity = context as? FragmentActivity
            activity?.let {
                DelChatLogDialog().apply {
                    this.callback = callback
                    // A null flag keeps the default of true, so the delete-all choice stays
                    // visible.
                    showdelAll?.let {
                        this.showdelAll = it
                    }
                    show(it.supportFragmentManager, DelChatLogDialog::class.java.name)
                }
            }
        }
    }

}
