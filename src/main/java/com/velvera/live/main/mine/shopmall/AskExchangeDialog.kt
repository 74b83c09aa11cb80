/*
 * Asks the user to confirm exchanging one shop item and, on confirm, posts that item on the
 * default EventBus for whichever subscriber handles the exchange. Show sets the item on the new
 * instance before the fragment is added, and the item goes unchanged into the event, even when it
 * is null.
 */
package com.velvera.live.main.mine.shopmall

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.velvera.base.dialog.BaseDialog
import com.velvera.live.R
import com.velvera.live.entity.ShopMall
import com.velvera.live.event.ExchangeEvent

import org.greenrobot.eventbus.EventBus

class AskExchangeDialog : BaseDialog() {
    private var shopMall: ShopMall? = null

    companion object {
        /**
         * A non-FragmentActivity context shows nothing.
         */
        fun show(context: Context?, mall: ShopMall?) {
            val activity = (context as? FragmentActivity) ?: return
            AskExchangeDialog().apply { shopMall = mall }.show(
                activity.supportFragmentManager,
                AskExchangeDialog::class.simpleName
            )
        }
    }

    override fun getLayout() = R.layout.dialog_ask_exchange


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With this off, back presses and outside taps leave the dialog open, so only the two
        // buttons close it.
        isCancelable = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears the window's default padding so the layout reaches the window edges.
        dialog!!.window!!.decorView.setPadding(0,0,0,0)
        requireView().findViewById<TextView>(R.id.buttonConcel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.buttonConfirm).setOnClickListener {
            dismiss()
            // Posts the exchange of this item after the dialog is dismissed.
            EventBus.getDefault().post(ExchangeEvent(shopMall))
        }
    }

    override fun getGravity() = Gravity.CENTER


}
