/*
 * Shows a bottom-anchored dialog where the user picks a payment method and confirms it. show()
 * opens it only for a FragmentActivity context, after setting the callback. The confirm button
 * reads the adapter's current selection, hands it to the callback and then dismisses. Cancel
 * dismisses without calling back.
 */
package com.velvera.live.main.mine.wallet.pay

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R

/**
 * 支付弹窗
 */
class PayDialog : BaseDialog() {
    /**
     * 回调
     */
    var callback: Callback? = null

    /**
     * 适配器对象
     */
    private val adapter: PaymentAdapter by lazy {
        PaymentAdapter()
    }

    override fun getLayout(): Int = R.layout.dialog_pay

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView?>(R.id.buttonCancel)
            .setOnClickListener { dismiss() }
        requireView().findViewById<TextView?>(R.id.buttonConfirm).setOnClickListener {
            // With no selection, which happens only if Payment has no values, confirm does nothing
            // and the dialog stays open.
            adapter.payment?.let {
                callback?.pay(it)
                dismiss()
            }
        }
        requireView().findViewById<RecyclerView?>(R.id.rvPayment).run {
            // The label is needed because inside run, a bare `adapter` means the RecyclerView's
            // own property, not this dialog's.
            this.adapter = this@PayDialog.adapter
        }
    }

    override fun getGravity(): Int = Gravity.BOTTOM

    companion object {

        /**
         * A null context or one that is not a FragmentActivity is ignored, so no dialog appears.
         */
        fun show(context: Context?, callback: Callback?) {
            (context as? FragmentActivity)?.let {
                PayDialog().apply {
                    this.callback = callback
                }.show(it.supportFragmentManager, PayDialog::class.simpleName)
            }
        }

    }

    interface Callback {

        fun pay(payment: Payment)

    }
}
