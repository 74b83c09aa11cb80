/*
 * Builds and shows a two-button confirmation dialog whose title, message and button labels come
 * from string resource ids or plain text stored in its arguments Bundle. The companion factories
 * fill that Bundle and set the callback, then show the fragment on the activity's
 * supportFragmentManager. onViewCreated reads the values lazily and binds them to the layout. The
 * outSide flag decides both whether the dialog can be cancelled and whether button taps dismiss
 * it. A zero resource id for a button hides that button's card.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.solrenor.lib.getDimen
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.activity.BaseDialog

class AskDialog : BaseDialog() {

    /**
     * Each argument is read lazily on first use, which is in onViewCreated after a factory has set
     * arguments; a missing Bundle or key yields 0, true or an empty string.
     */
    private val title: Int by lazy { arguments?.getInt("title") ?: 0 }
    private val content: Int by lazy { arguments?.getInt("content") ?: 0 }
    private val negative: Int by lazy { arguments?.getInt("negative") ?: 0 }
    private val positive: Int by lazy { arguments?.getInt("positive") ?: 0 }
    /**
     * Defaults to true, so a dialog without this key is cancelable and its buttons dismiss it.
     */
    private val outSide: Boolean by lazy { arguments?.getBoolean("outSide") ?: true }
    private val contentText: String by lazy { arguments?.getString("contentText") ?: "" }
    /**
     * Kept only as a field and not in the Bundle; the factories assign it before show().
     */
    private var callback: Callback? = null

    override fun getLayout(): Int = R.layout.dialog_fr_ask

    override fun getMargin(): Int = getDimen(R.dimen.dp48)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvTitle).setText(title)
        // A nonzero content id takes precedence over contentText. showUpdate never puts a content
        // key, so getInt returns 0 and its text is used. If content is 0 and contentText is empty,
        // the message view keeps what the layout gives it.
        if (content == 0) {
            if (contentText.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tvContent).text = contentText
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvContent).setText(content)
        }
        // The label is set only for a nonzero id; with 0 the cancel card is hidden further down.
        if (negative != 0)
            requireView().findViewById<TextView>(R.id.tvNegative).setText(negative)
        requireView().findViewById<TextView>(R.id.tvNegative).setOnClickListener {
            // When outSide is false, a tap does not close the dialog and only the callback runs.
            // showForceUpdate uses this with only a confirm button shown.
            if (outSide) {
                dismiss()
            }
            callback?.onNegative()
        }
        requireView().findViewById<TextView>(R.id.tvPositive).setText(positive)
        requireView().findViewById<TextView>(R.id.tvPositive).setOnClickListener {
            if (outSide) {
                dismiss()
            }
            callback?.onPositive()
        }
        // Card visibility follows the ids. For example, showForceUpdate passes negative 0, so
        // cancelLayout is gone and only canfirmLayout shows.
        if (negative == 0) {
            requireView().findViewById<CardView>(R.id.cancelLayout).gone()
        } else {
            requireView().findViewById<CardView>(R.id.cancelLayout).visible()
        }
        if (positive == 0) {
            requireView().findViewById<CardView>(R.id.canfirmLayout).gone()
        } else {
            requireView().findViewById<CardView>(R.id.canfirmLayout).visible()
        }
        // Back press and outside taps both follow outSide; with false, neither closes the dialog.
        isCancelable = outSide
        dialog?.setCanceledOnTouchOutside(outSide)
    }

    companion object {

        fun show(
            context: Context,
            title: Int,
            content: Int,
            negative: Int,
            positive: Int,
            callback: Callback
        ) {
            // A context that is not a FragmentActivity shows nothing, and the callback is never
            // called.
            val activity = (context as? FragmentActivity) ?: return
            val dialog = AskDialog().also { d ->
                d.callback = callback
                d.arguments = Bundle().also {
                    it.putInt("title", title)
                    it.putInt("content", content)
                    it.putInt("negative", negative)
                    it.putInt("positive", positive)
                    // Dialogs built from resource ids are always cancelable and dismiss on either
                    // button.
                    it.putBoolean("outSide", true)
                }
            }
            // Each instance is shown under a tag taken from its own hash code.
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }

        /**
         * Confirm-only variant that cannot be cancelled: negative 0 hides the cancel card, and
         * outSide false keeps the dialog open after confirm.
         */
        fun showForceUpdate(
            context: Context,
            content: String,
            callback: Callback
        ) {
            showUpdate(
                context,
                title = R.string.ask_title_unsubscribe_anchor,
                content,
                0,
                positive = R.string.confirm,
                callback,
                outSide = false
            )
        }

        /**
         * Cancelable variant with cancel and confirm labels and free text as the message.
         */
        fun showUpdate(
            context: Context,
            content: String,
            callback: Callback
        ) {
            showUpdate(
                context,
                title = R.string.ask_title_unsubscribe_anchor,
                content,
                negative = R.string.cancel,
                positive = R.string.confirm,
                callback
            )
        }

        /**
         * Text-message counterpart of show. content goes under contentText and no content id is
         * stored, so onViewCreated takes the text branch.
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
            val activity = (context as? FragmentActivity) ?: return
            val dialog = AskDialog().also { d ->
                d.callback = callback
                d.arguments = Bundle().also {
                    it.putInt("title", title)
                    it.putString("contentText", content)
                    it.putInt("negative", negative)
                    it.putInt("positive", positive)
                    it.putBoolean("outSide", outSide)
                }
            }
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }

        /**
         * Each ask helper passes a fixed set of string resources to show, so all of them are
         * cancelable.
         */
        fun askUnsubscribeAnchor(context: Context, callback: Callback) {
            show(
                context,
                title = R.string.ask_title_unsubscribe_anchor,
                content = R.string.ask_content_unsubscribe_anchor,
                negative = R.string.ask_negative_unsubscribe_anchor,
                positive = R.string.ask_positive_unsubscribe_anchor,
                callback = callback
            )
        }

        fun askLogout(context: Context, callback: Callback) {
            show(
                context,
                title = R.string.ask_title_logout,
                content = R.string.ask_content_logout,
                negative = R.string.ask_negative_logout,
                positive = R.string.ask_positive_logout,
                callback
            )
        }

        fun askDeleteFriend(context: Context, callback: Callback) {
            show(
                context,
                title = R.string.profile_del,
                content = R.string.ask_content_delete_friend,
                negative = R.string.cancel,
                positive = R.string.confirm,
                callback
            )
        }

        fun askExitGroup(context: Context, callback: Callback) {
            show(
                context,
                title = R.string.exit_group,
                content = R.string.ask_content_exit_group,
                negative = R.string.cancel,
                positive = R.string.confirm,
                callback
            )
        }

        fun askSetPassword(context: Context, callback: Callback) {
            show(
                context,
                title = R.string.ask_title_unsubscribe_anchor,
                content = R.string.ask_pay_password,
                negative = R.string.cancel,
                positive = R.string.confirm,
                callback
            )
        }
    }

    /**
     * Each method is called from its matching button, after the dismiss step when outSide allows
     * it.
     */
    interface Callback {

        fun onNegative()

        fun onPositive()
    }
}
