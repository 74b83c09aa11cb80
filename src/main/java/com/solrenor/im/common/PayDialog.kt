/*
 * The dialog keeps the typed digits in password and tells passAdapter only how many there are, so
 * the dots show the length and never the digits. numAdapter's data lays out the keypad: a tapped
 * position is mapped back to its value and handled in one place. The callback is attached only
 * through the companion show. A dialog made another way has none, and its result is dropped.
 */
package com.solrenor.im.common

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.hongbao.PayForgetPwdActivity
import com.solrenor.lib.activity.BaseDialog
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.getDimen

/**
 * Pay password keypad: six dots fill as digits are typed; the sixth digit closes it and hands the
 * password to onPositive. Closing it by hand calls onNegative.
 */
class PayDialog : BaseDialog() {

    private var callback: Callback? = null
    private val password = StringBuilder()
    private val passAdapter = PayPassAdapter()
    private val numAdapter = PayNumAdapter()

    override fun getLayout(): Int = R.layout.dialog_fr_pay

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
            callback?.onNegative()
        }
        view.findViewById<View>(R.id.tvForget).setOnClickListener {
            dismiss()
            PayForgetPwdActivity.start(it.context)
        }
        view.findViewById<RecyclerView>(R.id.passRecyclerView).adapter = passAdapter
        view.findViewById<RecyclerView>(R.id.numRecyclerView).apply {
            addItemDecoration(NumGridInset(3, getDimen(R.dimen.dp8), true))
            adapter = numAdapter
        }
        // There are twelve keys in a grid of three columns: 1 to 9, then 10, 0 and 11. 10 is a key
        // that does nothing, and 11 deletes the last digit.
        numAdapter.data = listOf(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 0, 11)
        numAdapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                when (val num = numAdapter.data?.getOrNull(position)) {
                    null, 10 -> return
                    // Delete on an empty password changes nothing, and the dots are set again to
                    // the same count.
                    11 -> if (password.isNotEmpty()) password.deleteCharAt(password.length - 1)
                    else -> if (password.length < passAdapter.max) password.append(num)
                }
                // Runs after every key except the inert one, so the dots follow each append and
                // each delete.
                passAdapter.num = password.length
                // The check follows the update, so the digit that reaches max closes the dialog at
                // once. For example, with max 6 and five digits typed, a sixth tap appends, fills
                // the last dot and hands over the six-digit string.
                if (password.length == passAdapter.max) {
                    dismiss()
                    callback?.onPositive(password.toString())
                }
            }
        })
    }

    companion object {
        fun show(context: Context, callback: Callback) {
            // Only a FragmentActivity can host the dialog. Any other context shows nothing, and
            // the callback is never called.
            val activity = (context as? FragmentActivity) ?: return
            PayDialog().also { it.callback = callback }
                .show(activity.supportFragmentManager, PayDialog::class.simpleName)
        }
    }

    abstract class Callback {
        abstract fun onPositive(pwd: String)

        abstract fun onNegative()
    }
}
