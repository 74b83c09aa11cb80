/*
 * Shows a group's admins followed by add and remove buttons, and sends taps on that list to other
 * screens. onCreate attaches GroupAdminMgrAdapter to the RecyclerView and fills it through refresh
 * from FIMManager's group info. It then registers on EventBus, so each later GroupInfoEvent
 * reloads the admins on the main thread.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.im.entity.GroupMembers
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.entity.GroupAdmin
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAdminMgrActivity : BaseStatefulActivity<DefaultViewModel>() {

    /**
     * A missing or null extra is read as 0 through getLongExtra's default.
     */
    private val groupId by lazy {
        intent.getLongExtra("groupId", 0)
    }

    private val adapter by lazy {
        GroupAdminMgrAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_admin_manager)
        findViewById<RecyclerView>(R.id.adminRecyclerView).adapter = adapter
        // Fires for the child views the adapter registers. An admin's avatar opens that member's
        // detail, and an add or remove button opens GroupAdminAddDelActivity with that button's
        // isAdd flag.
        adapter.setOnItemChildClickListener { v, position ->
            val item = adapter.data.getOrNull(position)
            when (item) {
                is GroupAdmin -> {
                    MemberDetailActivity.start(v.context, item.userId, 0L, "")
                }
                is GroupMembers -> {
                    GroupAdminAddDelActivity.start(v.context, groupId, item.isAdd)
                }
            }
        }
        refresh()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate so the bus stops delivering events to a destroyed
        // screen.
        EventBus.getDefault().unregister(this)
    }

    private fun refresh() {
        val groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        adapter.userList = groupInfo.groupAdmins
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventGroupInfo(event: GroupInfoEvent) {
        refresh()
    }

    companion object {

        fun start(context: Context, groupId: Long?) {
            val intent = Intent(context, GroupAdminMgrActivity::class.java)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }

    }
}
