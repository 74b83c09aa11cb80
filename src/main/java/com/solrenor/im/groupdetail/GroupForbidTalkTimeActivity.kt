/*
 * Lets the user pick a start and an end time of day for a group and submits them through
 * FIMManager.setForbidTime. The title bar icon triggers the submit. The outcome arrives later as a
 * ForBidSetEvent on the main thread, which closes the screen on success and leaves it open on
 * failure.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TimePicker
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.ForBidSetEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupForbidTalkTimeActivity : BaseStatefulActivity<DefaultViewModel>() {

    private val groupId by lazy {
        intent.getLongExtra("groupId", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_forbid_talk_time)
        titleBar.addIconMenu(R.mipmap.dy_mo2) { v ->
            setForbidTime()
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setForbidTime() {
        val min = findViewById<TimePicker>(R.id.minTime)
        // Each picker becomes minutes since midnight. For example, 22:30 gives 22*60+30 = 1350,
        // and the possible values run from 0 to 1439.
        val minTimeValue = min.hour * 60 + min.minute

        val max = findViewById<TimePicker>(R.id.maxTime)
        val maxTimeValue = max.hour * 60 + max.minute

        FIMManager.getInstance().setForbidTime(groupId, minTimeValue, maxTimeValue, true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventForbidSet(event: ForBidSetEvent) {
        // A result of 1 means success. Any other value shows the failure toast and keeps the
        // pickers open for another try.
        if (event.result == 1) {
            ToastUtil.toastShortMessage("设置成功")
            finish()
        } else {
            ToastUtil.toastShortMessage("设置失败")
        }
    }

    companion object {
        fun start(context: Context, groupId: Long?) {
            val intent = Intent(context, GroupForbidTalkTimeActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

}
