/*
 * Shows a two-button confirmation dialog. Its title, message and button labels arrive as string
 * resource ids in the fragment arguments, and the message may come as plain text instead.
 * Companion helpers build that Bundle, store the Callback on the instance and show the dialog on
 * the activity's fragment manager. onViewCreated then reads the arguments lazily and fills the
 * views. A zero button id hides that button's card. The outSide flag sets whether back presses and
 * outside taps cancel the dialog, and whether a button tap dismisses it before the callback runs.
 */
package com.velvera.live.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity

import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R

class AskDialog : BaseDialog() {

    private val title by lazy { arguments?.getInt("title", 0) ?: 0 }

    private val content by lazy { arguments?.getInt("content", 0) ?: 0 }

    /**
     * Read only when content is 0; a non-zero content id takes precedence.
     */
    private val contentText by lazy { arguments?.getString("contentText") ?: "" }

    private val negative by lazy { arguments?.getInt("negative", 0) ?: 0 }

    private val positive by lazy { arguments?.getInt("positive", 0) ?: 0 }

    /**
     * Falls back to true only when there is no Bundle at all; a Bundle without the key gives
     * false, but every helper puts the key.
     */
    private val outSide by lazy { arguments?.getBoolean("outSide") ?: true }

    private var callback: Callback? = null

    override fun getLayout() = R.layout.dialog_ask

    override fun getMargin() = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).let {
            it.setText(title)
        }
        // Message precedence is the resource id, then a non-empty contentText; if neither is set,
        // the layout's own text is left.
        if (content == 0) {
            if (contentText.isNotEmpty()) {
                view.findViewById<TextView>(R.id.tvContent).let {
                    it.text = contentText
                }
            }
        } else {
            view.findViewById<TextView>(R.id.tvContent).let {
                it.setText(content)
            }
        }
        if (negative != 0) {
            view.findViewById<TextView>(R.id.tvNegative).let {
                it.setText(negative)
            }
        }
        // The listener is attached even when negative is 0, but that card is hidden further down,
        // so it cannot be tapped.
        view.findViewById<TextView>(R.id.tvNegative).let {
            it.setOnClickListener {
                // With outSide false a button tap does not dismiss, so the dialog stays open until
                // the callback or other code closes it; showForceUpdate takes this path.
                if (outSide) {
                    dismiss()
                }
                callback?.onNegative()
            }
        }
        view.findViewById<TextView>(R.id.tvPositive).let {
            it.setText(positive)
        }
        view.findViewById<TextView>(R.id.tvPositive).run {
            setOnClickListener {
                if (outSide) {
                    dismiss()
                }
                callback?.onPositive()
            }
        }
        if (negative == 0) {
            view.findViewById<CardView>(R.id.cancelLayout).gone()
        } else {
            view.findViewById<CardView>(R.id.cancelLayout).visible()
        }
        // Both card toggles run after the labels are set; e.g. showForceUpdate passes negative 0
        // and a confirm id for positive, so only the confirm card stays visible.
        if (positive == 0) {
            view.findViewById<CardView>(R.id.canfirmLayout).gone()
        } else {
            view.findViewById<CardView>(R.id.canfirmLayout).visible()
        }
        // Applied last so that both the back press and an outside tap follow outSide.
        isCancelable = outSide
        dialog?.setCanceledOnTouchOutside(outSide)
    }

    interface Callback {
        fun onNegative()
        fun onPositive()
    }

    companion object {
        /**
         * Does nothing when context is not a FragmentActivity. The tag is built from the new
         * dialog's hashCode, so each call shows its own dialog instead of looking up an existing
         * one.
         */
        fun show(
            context: Context,
            title: Int,
            content: Int,
            negative: Int,
            positive: Int,
            callback: Callback,
            outSide: Boolean = true
        ) {
            (context as? FragmentActivity)?.let { activity ->
                AskDialog().apply {
                    this.callback = callback
                }.also { dialog ->
                    dialog.arguments = Bundle().apply {
                        putInt("title", title)
                        putInt("content", content)
                        putInt("negative", negative)
                        putInt("positive", positive)
                        putBoolean("outSide", outSide)
                    }
                    dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
                }
            }
        }

        /**
         * Same as show, but passes the message as text under contentText and omits the content
         * key, so content reads 0 and the text is used.
         */
        fun showUpdate(
            context: Context,
            title: Int,
            content: String,
            negative: Int,
            positive: Int,
            callback: Callback,
            outSide: Boolean = true
        ) {
            (context as? FragmentActivity)?.let { activity ->
                AskDialog().apply {
                    this.callback = callback
                }.also { dialog ->
                    dialog.arguments = Bundle().apply {
                        putInt("title", title)
                        putString("contentText", content)
                        putInt("negative", negative)
                        putInt("positive", positive)
                        putBoolean("outSide", outSide)
                    }
                    dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
                }
            }
        }

        /**
         * This and the following ask helpers fix all four resource ids and leave outSide at its
         * default of true.
         */
        fun askLogout(
            context: Context,
            callback: Callback
        ) = show(
            context,
            R.string.ask_title_logout,
            R.string.ask_content_logout,
            R.string.ask_negative_logout,
            R.string.ask_positive_logout,
            callback
        )

        fun askUnsubscribeAnchor(
            context: Context,
            callback: Callback
        ) = show(
            context,
            R.string.ask_title_unsubscribe_anchor,
            R.string.ask_content_unsubscribe_anchor,
            R.string.ask_negative_unsubscribe_anchor,
            R.string.ask_positive_unsubscribe_anchor,
            callback
        )

        fun askDeleteFriend(context: Context, callback: Callback) {
            show(
                context,
                R.string.profile_del,
                R.string.ask_content_delete_friend,
                R.string.cancel,
                R.string.confirm,
                callback
            )
        }

        fun askExitGroup(context: Context, callback: Callback) {
            show(
                context,
                R.string.exit_group,
                R.string.ask_content_exit_group,
                R.string.cancel,
                R.string.confirm,
                callback
            )
        }
        

        /**
         * Update prompt with cancel and confirm buttons that reuses the unsubscribe-anchor title
         * id and is cancelable by default.
         */
        fun showUpdate(
            context: Context,
            content: String,
            callback: Callback
        ) = showUpdate(
            context,
            R.string.ask_title_unsubscribe_anchor,
            content,
            R.string.cancel,
            R.string.confirm,
            callback
        )

        /**
         * Passes negative 0 to hide the cancel card and outSide false, so the dialog cannot be
         * cancelled and confirm does not dismiss it.
         */
        fun showForceUpdate(
            context: Context,
            content: String,
            callback: Callback
        ) = showUpdate(
            context,
            R.string.ask_title_unsubscribe_anchor,
            content,
            0,
            R.string.confirm,
            callback,
            false
        )
    }
}
