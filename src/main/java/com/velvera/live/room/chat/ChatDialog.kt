/*
 * A dialog anchored to the bottom of the screen that offers share, link and message buttons. Each
 * click dismisses the dialog first and then reports the choice through the Callback set by show.
 * The showDots flag travels in the fragment arguments Bundle and decides, once the view is
 * created, whether the dot card is visible or gone.
 */
package com.velvera.live.room.chat

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.solrenor.lib.activity.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R

class ChatDialog : BaseDialog() {

    /**
     * Read lazily from arguments the first time it is used. It is false when no arguments were
     * set, for example when the dialog is built without going through show.
     */
    private val showDots: Boolean by lazy {
        arguments?.getBoolean("showDots") ?: false
    }

    override fun getLayout(): Int {
        return R.layout.dialog_chat_operation
    }

    /**
     * Held only as a field, unlike showDots, so it is not placed in the arguments Bundle.
     */
    var callback: Callback? = null

    companion object {

        /**
         * Does nothing when context is null or is not a FragmentActivity. The class name serves as
         * the fragment tag.
         */
        fun show(context: Context?, callback: Callback?, showDots: Boolean) {
            (context as? FragmentActivity)?.let {
                val dialog = ChatDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putBoolean("showDots", showDots)
                dialog.arguments = bundle
                dialog.show(it.supportFragmentManager, dialog::class.java.name)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener dismisses before notifying, so the callback runs after the dialog has
        // already been asked to close.
        requireView().findViewById<ImageView>(R.id.buttonShare)
            .setOnClickListener {
                dismiss()
                callback?.onShare()
            }

        requireView().findViewById<ImageView>(R.id.buttonLink)
            .setOnClickListener {
                dismiss()
                callback?.onLink()
            }

        requireView().findViewById<ImageView>(R.id.buttonMsg)
            .setOnClickListener {
                dismiss()
                callback?.onMsg()
            }

        // Both branches set the visibility explicitly, so the layout's default never decides it.
        if (showDots) {
            requireView().findViewById<CardView>(R.id.lvDot).visible()
        } else {
            requireView().findViewById<CardView>(R.id.lvDot).gone()
        }
    }

    interface Callback {
        fun onShare()
        fun onMsg()
        fun onLink()
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }
}
