/*
 * Shows a prompt that leads to real-name verification. The verify button opens VerifyActivity and
 * closes the dialog, while the close icon only dismisses it.
 */
package com.velvera.live.main.mine.verify

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.base.widget.RoundRectFrameLayout
import com.velvera.live.R

class VerifyDialog : BaseDialog() {

    companion object {
        fun show(context: Context?) {
            (context as? FragmentActivity)?.let {
                VerifyDialog().show(it.supportFragmentManager, it::class.java.name)
            }
        }
    }

    override fun getWidth() = getDimen(R.dimen.dp280)

    override fun getLayout() = R.layout.dialog_mine_verify

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RoundRectFrameLayout>(R.id.buttonVerify).setOnClickListener {
            // The activity is started from the button's context before the dialog is dismissed.
            VerifyActivity.start(it.context)
            this.dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            this.dismiss()
        }
    }
}
