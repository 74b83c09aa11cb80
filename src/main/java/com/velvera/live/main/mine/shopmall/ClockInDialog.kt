/*
 * Shows a centred check-in dialog that the user can close only through its close icon or its
 * submit image, and both of them simply dismiss it without passing any result back. Showing it
 * needs a FragmentActivity context; otherwise nothing happens.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

class ClockInDialog : BaseDialog() {

    companion object {
        fun show(context: Context?) {
            val activity = (context as? FragmentActivity) ?: return
            ClockInDialog().show(activity.supportFragmentManager, ClockInDialog::class.simpleName)
        }
    }

    override fun getLayout() = R.layout.dialog_check_in


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes the window's default padding so the layout reaches the window edges.
        dialog!!.window!!.decorView.setPadding(0,0,0,0)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.img_submit).setOnClickListener { dismiss() }
    }

    override fun getGravity() = Gravity.CENTER
}
