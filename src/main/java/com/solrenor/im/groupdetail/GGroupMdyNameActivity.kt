/*
 * Lets the user rename a group. The current name arrives as an intent extra and fills the text
 * field. The title-bar icon runs modifyGroupName, which closes the screen if the text is
 * unchanged, shows a toast if it is empty, and otherwise asks FIMManager to rename the group. The
 * outcome arrives later as a GroupChangeInfoEvent on the main thread. A result of 1 shows a
 * success toast and closes the screen; any other result shows a failure toast and keeps the screen
 * open for another try.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.GroupChangeInfoEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GGroupMdyNameActivity : BaseStatefulActivity<DefaultViewModel>() {

    private val groupName by lazy {
        intent.getStringExtra("groupName")
    }

    private val groupId by lazy {
        // Falls back to 0 when the extra is absent.
        intent.getLongExtra("groupId", 0)
    }

    companion object {
        fun start(context: Context, groupName: String?, groupId:Long?) {
            val intent = Intent(context, GGroupMdyNameActivity::class.java)
            intent.putExtra("groupName", groupName)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_group_name)
        titleBar.addIconMenu(R.mipmap.dy_mo2) { modifyGroupName() }
        findViewById<EditText>(R.id.etSign).setText(groupName)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun modifyGroupName() {
        val groupName = findViewById<EditText>(R.id.etSign).text.toString()
        // Unchanged text needs no request, so the screen just closes.
        if (groupName == this.groupName) {
            finish()
            return
        }
        if (groupName.isEmpty()) {
            ToastUtil.toastShortMessage("请输入群聊名称")
            return
        }
        FIMManager.getInstance().modifyGroupName(groupId, groupName)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChangeInfoMemberEvent(event: GroupChangeInfoEvent) {
            // Only result 1 counts as success.
            if (event.result == 1) {
                ToastUtils.showShort("修改成功")
                finish()
            } else {
                ToastUtils.showShort("修改失败")
            }
    }
}
