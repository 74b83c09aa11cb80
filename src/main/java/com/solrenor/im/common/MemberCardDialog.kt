/*
 * Shows a centred, zero-margin card with a name, a message, an optional set of avatar URLs, and
 * cancel and confirm buttons. show() puts the values into the arguments Bundle and sets the
 * callback. onViewCreated then reads the values lazily and binds them. Both buttons dismiss the
 * dialog before calling the callback.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.solrenor.R
import com.solrenor.lib.activity.BaseDialog
import com.solrenor.lib.ui.gatherimage.UserIconView

class MemberCardDialog : BaseDialog() {

    /**
     * A null name or content passed to show() is stored as null and read back here as an empty
     * string.
     */
    private val name: String by lazy { arguments?.getString("name") ?: "" }
    private val content: String by lazy { arguments?.getString("content") ?: "" }
    /**
     * Stays null when show() received null; in that case onViewCreated leaves the UserIconView
     * untouched.
     */
    private val headUrls: ArrayList<String>? by lazy { arguments?.getStringArrayList("headUrls") }
    private var callback: Callback? = null

    override fun getLayout(): Int = R.layout.dialog_member_card

    override fun getMargin(): Int = 0

    override fun getGravity() = Gravity.CENTER

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tvName).text = name
        requireView().findViewById<TextView>(R.id.tvContent).text = content
        headUrls?.let {
            val view = requireView().findViewById<UserIconView>(R.id.userHead)
            view.setIconUrls(it)
        }
        requireView().findViewById<TextView>(R.id.cancel_button).setOnClickListener {
            dismiss()
            callback?.onNegative()
        }
        requireView().findViewById<TextView>(R.id.confirm_button).setOnClickListener {
            dismiss()
            callback?.onPositive()
        }
    }

    companion object {

        fun show(
            context: Context,
            name: String?,
            content: String?,
            headUrls: ArrayList<String>?,
            callback: Callback
        ) {
            // Returns without showing when the context is not a FragmentActivity, so the callback
            // is never called.
            val activity = (context as? FragmentActivity) ?: return
            val dialog = MemberCardDialog().also { d ->
                d.callback = callback
                d.arguments = Bundle().also {
                    it.putString("name", name)
                    it.putString("content", content)
                    it.putStringArrayList("headUrls", headUrls)
                }
            }
            // Each instance is shown under a tag taken from its own hash code.
            dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
        }
    }

    interface Callback {

        fun onNegative()

        fun onPositive()
    }
}
