/*
 * Builds the list in code, with one row per entry of times, and ticks the row that equals the
 * chat's current time as read from FIMManager. A tap only sends the choice through setSnapChat.
 * Nothing on screen changes until a SnapChatChangeEvent arrives, which shows a toast and closes
 * the screen. The activity stays registered on EventBus from onCreate to onDestroy.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseTitleBarActivity
import com.solrenor.lib.event.SnapChatChangeEvent
import com.solrenor.lib.getColor
import com.solrenor.lib.getDimen
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Burn-after-reading time of a chat: a list of times (0 = off); a choice is sent with SET_SNAPCHAT
 * and the screen closes when the server confirms it.
 */
class SnapchatActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object {
        /**
         * times and names are parallel arrays matched by index, and the times are in seconds. A
         * new option needs an entry in both arrays, in the same place.
         */
        private val times = intArrayOf(0, 10, 60, 300, 3600, 86400)
        private val names = arrayOf("关闭", "10秒", "1分钟", "5分钟", "1小时", "1天")

        fun start(context: Context, chatId: Long) {
            context.startActivity(Intent(context, SnapchatActivity::class.java).putExtra("chatId", chatId))
        }
    }

    /**
     * Read once, on first use. An Intent without the extra gives 0.
     */
    private val chatId: Long by lazy { intent.getLongExtra("chatId", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("阅后即焚")
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val current = FIMManager.getInstance().getSnapChatTimeConversation(chatId)
        // Each row gets a bottom margin of 1 pixel, so the background shows as a thin line between
        // rows.
        times.forEachIndexed { i, time ->
            list.addView(TextView(this).apply {
                // Only an exact match is ticked. A current time that is not in times, for example
                // 120, ticks no row.
                text = if (time == current) "${names[i]}  ✓" else names[i]
                gravity = Gravity.CENTER_VERTICAL
                textSize = 15f
                setTextColor(R.color._202020.getColor())
                setBackgroundColor(R.color.white.getColor())
                setPadding(R.dimen.dp16.getDimen(), 0, R.dimen.dp16.getDimen(), 0)
                minHeight = R.dimen.dp50.getDimen()
                // The tap sends its time every time, even when that time is already the current
                // one.
                setOnClickListener { FIMManager.getInstance().setSnapChat(chatId, time) }
            }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply { bottomMargin = 1 })
        }
        setContentView(list)
        EventBus.getDefault().register(this)
    }

    /**
     * Any SnapChatChangeEvent closes the screen. The event's chat is not compared with chatId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSnapChatChange(event: SnapChatChangeEvent) {
        ToastUtil.toastShortMessage("设置成功")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
