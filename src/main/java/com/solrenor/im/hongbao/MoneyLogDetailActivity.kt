/*
 * Shows one payment record, parsed from the "content" string extra by EntityUtil.getMessagePayLog.
 * onCreate fills in the title, signed amount, status, pay type, formatted time and order id.
 * Everything is done once when the activity is created.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.solrenor.R
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.vm.DefaultViewModel

import kotlinx.android.synthetic.main.activity_fr_money_log_detail.*

class MoneyLogDetailActivity : BaseStatefulActivity<DefaultViewModel>() {
    // This is null when the activity is started without the extra.
    private val content: String? by lazy { intent.getStringExtra("content") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_money_log_detail)
        val messagePayLog = EntityUtil.getMessagePayLog(content)
        tvNickName.text = messagePayLog.getTitleContent(messagePayLog)
        val amount = messagePayLog.amount
        // Only positive amounts get a "+" prefix. A negative amount already carries its minus
        // sign, and zero is shown bare, e.g. 20 gives "+20 积分" and -20 gives "-20 积分".
        if (messagePayLog.amount>0){
            tvMoney.text = "+$amount 积分"
        }else{
            tvMoney.text = "$amount 积分"
        }
        tvPayStatus.text = messagePayLog.getPayStatus(messagePayLog)
        tvPayType.text = messagePayLog.getPayType(messagePayLog)
        // ptime is multiplied by 1000, which treats it as seconds and converts to milliseconds.
        // The "HH" pattern is a 24-hour clock, so morning and evening times are distinct.
        tvPayTime.text = TimeUtil.format(messagePayLog.ptime*1000L, "yyyy-MM-dd HH:mm:ss")
        tvPayOrder.text = messagePayLog.orderid
    }

    // Only calls through to the base class.
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * The content string is passed along unchanged and parsed in onCreate.
         */
        fun start(context: Context,content: String?) {
            val intent = Intent(context, MoneyLogDetailActivity::class.java)
            intent.putExtra("content",content)
            context.startActivity(intent)
        }
    }
}
