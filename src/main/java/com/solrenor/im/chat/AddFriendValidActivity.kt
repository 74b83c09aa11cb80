/*
 * Lets the user send a friend request with an editable note and then handles the result, which
 * arrives later. The start helper puts the target's fid and phone number into the intent. The
 * screen fills the note with the current user's nickname, and the title-bar icon sends the
 * request. The result comes back as an AddFriendEvent on EventBus. The activity registers in
 * onCreate and unregisters in onDestroy, so results reach it only while it exists.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.event.AddFriendEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddFriendValidActivity : BaseStatefulActivity<DefaultViewModel>() {
    /**
     * A fid of 0 means none was passed, which makes onAddSend fall back to the phone number.
     */
    private val fid by lazy { intent.getIntExtra("fid", 0) }
    private val phoneNum by lazy { intent.getStringExtra("phoneNum") }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_add_friend_valid)
        // The note starts as a greeting plus the current user's nickname, and the user may edit it
        // before sending.
        findViewById<EditText>(R.id.editValid).setText("我是${UserData.getUser()?.nickname}")
        titleBar.addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            onAddSend()
        })
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun onAddSend() {
        var remark = findViewById<EditText>(R.id.editValid).text.toString()
        // A nonzero fid always wins and the phone number is ignored. Only when there is no fid is
        // an empty or missing number rejected locally, without sending any request.
        if (fid != 0) {
            FIMManager.getInstance().addFriendByFid(fid, remark)
        } else if (phoneNum.isNullOrEmpty()) {
            ToastUtil.toastShortMessage("号码错误，无法添加")
        } else {
            FIMManager.getInstance().addFriend(phoneNum, remark)
        }
    }

    /**
     * Runs on the main thread so toasts and finish() touch the UI safely. Only result 1 closes the
     * screen; results 25, 3 and any other value show a message and leave the screen open for
     * another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAddFriend(event: AddFriendEvent) {
        when (event.result) {
            1 -> {
                ToastUtil.toastShortMessage("已发送至对方")
                finish()
            }
            25 -> ToastUtil.toastShortMessage("您们已经是好友")
            3 -> ToastUtil.toastShortMessage("号码错误，无法添加")
            else -> {
                ToastUtil.toastShortMessage("发送失败，请重试")
            }
        }
    }

    companion object {
        fun start(context: Context, uid: Long, fid: Int, phoneNum: String?) {
            val intent = Intent(context, AddFriendValidActivity::class.java)
            intent.putExtra("uid", uid)
            intent.putExtra("fid", fid)
            intent.putExtra("phoneNum", phoneNum)
            // NEW_TASK allows callers to start this screen from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
