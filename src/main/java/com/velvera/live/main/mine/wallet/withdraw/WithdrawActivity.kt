/*
 * Lets the user request a withdrawal to a bank card: the confirm button is enabled only when the
 * name, bank and card fields are all filled, and pressing it passes the three values to the view
 * model. Only a true success value shows the tip dialog, whose button closes the screen; false or
 * null leaves the form open.
 */
package com.velvera.live.main.mine.wallet.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.Observer
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import com.velvera.live.common.TipDialog
import kotlinx.android.synthetic.main.activity_withdraw.*

class WithdrawActivity : BaseStatefulActivity<WithdrawViewModel>(), TextWatcher, TipDialog.Callback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw)

        // The activity watches all three fields itself, so any edit re-runs afterTextChanged.
        etName.addTextChangedListener(this)
        etBank.addTextChangedListener(this)
        etCard.addTextChangedListener(this)

        buttonConfirm.setOnClickListener {
            viewModel.withdraw(
                etCard.text.toString(),
                etBank.text.toString(),
                etName.text.toString()
            )
        }

        viewModel.success.observe(this, Observer {
            if (it == true) {
                TipDialog.withdrawTip(this, this)
            }
        })
    }

    // For example, with name and bank filled but card empty, this gives false and the button stays
    // disabled.
    override fun afterTextChanged(s: Editable?) {
        buttonConfirm.isEnabled = etName.length() > 0 && etBank.length() > 0 && etCard.length() > 0
    }

    // Called from the tip dialog shown after a successful withdrawal.
    override fun onClickButton() {
        onBackPressed()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, WithdrawActivity::class.java))
    }
}
