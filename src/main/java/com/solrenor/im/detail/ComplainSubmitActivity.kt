/*
 * Takes a free-text complaint about the user given by the uid extra and passes it, with the title
 * extra, to FIMManager. The outcome comes back later as a ComplaintEvent on the EventBus and is
 * shown as a toast. The activity stays subscribed from onCreate until onDestroy, so only events
 * posted in that window reach it.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.ComplaintEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ComplainSubmitActivity : BaseStatefulActivity<DefaultViewModel>() {

    private val complainTitle: String? by lazy { intent.getStringExtra("title") }
    /**
     * Falls back to 0 when the extra is absent, for example when the activity is opened without
     * going through start.
     */
    private val uid: Long by lazy { intent.getLongExtra("uid", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complain_submit)
        EventBus.getDefault().register(this)
        findViewById<Button>(R.id.submitComplaint).setOnClickListener { submitComplaint() }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 提交投诉内容
     */
    private fun submitComplaint() {
        val detail = findViewById<EditText>(R.id.etId).text.toString()
        // Only zero-length text is refused here, so text made only of spaces is still sent.
        if (detail.isEmpty()) {
            ToastUtil.toastLongMessage("请输入您要投诉的详细信息")
            return
        }
        FIMManager.getInstance().complaint(uid, complainTitle, detail)
    }

    //订阅接收消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onComplaintEvent(event: ComplaintEvent) {
        // Every ComplaintEvent posted while this screen is subscribed is shown here, and nothing
        // ties it to the complaint sent from this screen.
        if (event.result) {
            ToastUtil.toastLongMessage("运营团队已经收到您的投诉信息，将在24小时内给与答复")
        } else {
            ToastUtil.toastLongMessage("网络出错，请稍后再试")
        }
    }

    companion object {
        fun start(context: Context, title: String, uid: Long) {
            val intent = Intent(context, ComplainSubmitActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("uid", uid)
            context.startActivity(intent)
        }
    }
}
