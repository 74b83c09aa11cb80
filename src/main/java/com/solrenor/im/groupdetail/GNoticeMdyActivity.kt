/*
 * Lets the user edit a group's notice and submit it. onCreate fills the edit box from the launch
 * extras, marks that notice version as read through FIMManager and registers with EventBus. The
 * title bar icon calls modifyGroupNotify, which sends the new text. The outcome arrives later as a
 * GroupNoticeModifyEvent handled on the main thread. Registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.GroupNoticeModifyEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 描述：修改群公告
 */
class GNoticeMdyActivity : BaseStatefulActivity<DefaultViewModel>(){

    /**
     * The three lazy values are read from the extras written by start, under the same keys;
     * groupId and notifyVersion fall back to 0 when absent.
     */
    private val notice by lazy { intent.getStringExtra("notice") }
    private val groupId by lazy { intent.getLongExtra("groupId", 0) }
    private val notifyVersion by lazy { intent.getIntExtra("notifyVersion", 0) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_group_notice)
        titleBar.addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            modifyGroupNotify()
        })
        val etSign = findViewById<EditText>(R.id.etSign)
        etSign.setText(notice)
        // Reports the version received from the launcher as read, before any edit is made.
        FIMManager.getInstance().readGroupNotify(groupId, notifyVersion)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 修改群公告
     */
    private fun modifyGroupNotify(){
        val etSign = findViewById<EditText>(R.id.etSign)
        val sign = etSign.text.toString()
        // Only a zero-length text is rejected, so a notice of just spaces is still sent.
        if (sign.isEmpty()){
            ToastUtil.toastShortMessage("请输入群公告")
        }else{
            // Nothing is shown here; success or failure is reported by onEventNoticeModifyList.
            FIMManager.getInstance().modifyGroupNotify(groupId, sign)
        }
    }

    /**
     * 修改群公告返回接收
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventNoticeModifyList(event: GroupNoticeModifyEvent) {
        // On success the screen closes; on failure it stays open with the edited text, so the user
        // can retry.
        if (event.result){
            ToastUtil.toastShortMessage("修改公告成功")
            finish()
        }else{
            ToastUtil.toastShortMessage("修改公告失败")
        }
    }

    companion object {
        /**
         * Nullable arguments are passed straight into the intent extras.
         */
        fun start(context: Context, notice: String?, groupId: Long?, notifyVersion: Int?) {
            val intent = Intent(context, GNoticeMdyActivity::class.java)
            intent.putExtra("notice", notice)
            intent.putExtra("groupId", groupId)
            intent.putExtra("notifyVersion", notifyVersion)
            context.startActivity(intent)
        }
    }
}
