/*
 * Shows the details of one red packet: the launcher puts its id into the intent, and onCreate asks
 * FIMManager for the packet's info and registers with EventBus. The resulting RedBagInfoEvent
 * fills in the sender's avatar and name and, when the current user is among the claim records,
 * that user's amount; registration lasts until onDestroy.
 */
package com.solrenor.im.hongbao

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.RedBagInfoEvent
import com.solrenor.lib.loadRound
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HongBaoDetailActivity : BaseStatefulActivity<DefaultViewModel>() {
    companion object {
        /**
         * A null redBagId is stored as a null extra, which getIntExtra below reads back as the
         * default 0.
         */
        fun start(context: Context, redBagId: Int?) {
            val intent = Intent(context, HongBaoDetailActivity::class.java)
            intent.putExtra("redBagId", redBagId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_hongbao_detail)
        titleBar.hide()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        FIMManager.getInstance().getRedBagInfo(redBagId)
        EventBus.getDefault().register(this)
    }

    private val redBagId: Int by lazy {
        intent.getIntExtra("redBagId", 0)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * EventBus picks this handler by its parameter type and runs it on the main thread, so views
     * are set directly; an event without bagInfo leaves the screen as laid out.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventPayAuth(event: RedBagInfoEvent) {
        if (event.bagInfo == null) {
            return
        }
        findViewById<ImageView>(R.id.header).loadRound(event.bagInfo.headurl)
        findViewById<TextView>(R.id.tvNickName).text = event.bagInfo.nickname + "发出的红包"
        findViewById<TextView>(R.id.tvSubTitle).text = "恭喜发财，大吉大利"

        // tvMoney changes only for records whose uid matches the signed-in user; with several
        // matches the last wins, with none it keeps its layout text.
        for (record in event.bagInfo.records) {
            if (record.uid.toLong() == UserData.uid) {
                findViewById<TextView>(R.id.tvMoney).text = record.getvalue.toString()
            }
        }
    }
}
