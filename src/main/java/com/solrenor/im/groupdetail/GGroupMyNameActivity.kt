/*
 * Lets the user set the name they show in a group. The field is filled from the "name" extra. The
 * title-bar icon sends the new name to FIMManager unless it is empty, and a GroupNickNameEvent
 * then shows a success toast and closes the screen. Because the handler is sticky, EventBus also
 * delivers the last GroupNickNameEvent posted as sticky, as soon as register runs in onCreate.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.GroupNickNameEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GGroupMyNameActivity:BaseStatefulActivity<DefaultViewModel>() {

    companion object {
        fun start(context: Context, name: String?, groupId: Long?) {
            val intent = Intent(context, GGroupMyNameActivity::class.java)
            intent.putExtra("name", name)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }

    private val name by lazy {
        intent.getStringExtra("name")
    }

    private val groupId by lazy {
        // Falls back to 0 when the extra is absent.
        intent.getLongExtra("groupId", 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_mdy_group_my_name)
        titleBar.addIconMenu(R.mipmap.dy_mo2) { modifyGroupMyName() }
        findViewById<EditText>(R.id.etSign).setText(name)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun modifyGroupMyName() {
        val name = findViewById<EditText>(R.id.etSign).text.toString()
        // Only empty text is rejected; an unchanged name is still sent.
        if (name.isEmpty()) {
            ToastUtil.toastShortMessage("请输入您在群里显示的名称")
            return
        }
        FIMManager.getInstance().modifyGroupShowMyName(groupId, name)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEventNickNameList(event: GroupNickNameEvent) {
            // The event's contents are never read; any delivery is treated as success.
            ToastUtil.toastShortMessage("设置成功")
            finish()
    }

}
