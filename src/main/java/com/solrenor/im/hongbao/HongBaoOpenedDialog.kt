/*
 * A centered dialog that HongBaoDialog shows for claim result 4. show() passes the packet id and
 * text as fragment arguments, and onViewCreated wires the close button to dismiss and both
 * tvDetail and tvArrow to open HongBaoPSQDetailActivity with that id and text before dismissing.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solrenor.R
import com.solrenor.lib.activity.BaseDialog

class HongBaoOpenedDialog : BaseDialog() {
    companion object {
        /**
         * Shows nothing unless context is an AppCompatActivity; a null content is passed on as is.
         */
        fun show(context: Context, redBagId: Int, content: String?) {
            (context as? AppCompatActivity)?.apply {
                val dialogFragment = HongBaoOpenedDialog()
                val arg = Bundle().apply {
                    putInt("redBagId", redBagId)
                    putString("content", content)
                }
                dialogFragment.arguments = arg
                dialogFragment.show(supportFragmentManager, dialogFragment.hashCode().toString())
            }
        }
    }

    interface Callback {
        fun onPositive(password: String)
        fun onNegative()
    }

    private var callback: Callback? = null

    override fun getGravity(): Int = Gravity.CENTER
    override fun getLayout(): Int = R.layout.dialog_fr_geted_hongbao

    /**
     * Missing arguments give id 0 and null text.
     */
    private val redBagId: Int by lazy { arguments?.getInt("redBagId") ?: 0 }
    private val content: String? by lazy { arguments?.getString("content") }

    override fun getMargin(): Int {
        return 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.icClose)
            .setOnClickListener {
                dismiss()
            }
        // The clicked view's own context starts the detail activity before the dialog is
        // dismissed.
        view.findViewById<TextView>(R.id.tvDetail).setOnClickListener {
            it.context.let { it1 -> HongBaoPSQDetailActivity.start(it1, redBagId, content) }
            dismiss()
        }
        view.findViewById<ImageView>(R.id.tvArrow).setOnClickListener {
            it.context.let { it1 -> HongBaoPSQDetailActivity.start(it1, redBagId, content) }
            dismiss()
        }
    }
}
