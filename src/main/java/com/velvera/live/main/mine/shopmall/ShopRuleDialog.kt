/*
 * Shows dialog_interal_rule as a bottom-anchored dialog. Back presses and outside taps cannot
 * dismiss it; ivClose is the way to close it.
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

class ShopRuleDialog : BaseDialog() {
    override fun getLayout() = R.layout.dialog_interal_rule

    companion object {
        fun show(context: Context?) {
            // Opens only from a FragmentActivity context; any other context, or null, is silently
            // ignored.
            val activity = context as? FragmentActivity
            activity?.let {
                val editTodaySalaryDialog = ShopRuleDialog()
                editTodaySalaryDialog.show(
                    it.supportFragmentManager,
                    ShopRuleDialog::class.simpleName
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Because the dialog is not cancelable, ivClose is the only dismissal path wired here.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        // Zero padding on the decor view lets the layout reach the window edges; the !! operators
        // require the dialog and its window to exist at this point.
        dialog!!.window!!.decorView.setPadding(
            0,
            0, 0, 0
        )
    }


    /**
     * Returned to BaseDialog so the window sits at the bottom of the screen.
     */
    override fun getGravity(): Int = Gravity.BOTTOM

}
