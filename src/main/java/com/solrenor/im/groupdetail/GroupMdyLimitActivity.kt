/*
 * Edits one of two permission levels of a group, chosen by the flag extra: 1 for info_limits and 2
 * for look_limits. Three ListItem rows act as single-choice options, and a row's position maps to
 * the stored level as index plus one. onCreate preselects the current level, the title bar icon
 * sends the chosen one through FIMManager, and a LimitsGroupEvent on the main thread reports the
 * result.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.event.LimitsGroupEvent
import com.solrenor.lib.getDimen
import com.solrenor.lib.ui.list.ListItem
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupMdyLimitActivity : BaseStatefulActivity<DefaultViewModel>() {

    private val groupId by lazy {
        intent.getLongExtra("groupId", 0)
    }

    private val flag by lazy {
        intent.getIntExtra("flag", 1)
    }

    /**
     * Zero-based row position, while the stored limits are one-based.
     */
    private var selectIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_limit_modify)
        val groupInfo = FIMManager.getInstance().getGroupsInfo(groupId)
        // For example, info_limits 3 gives selectIndex 2, which highlights limitAll. A stored
        // value outside 1..3 highlights no row, and a flag other than 1 or 2 keeps selectIndex at
        // 0.
        if (flag == 1) {
            selectIndex = groupInfo.info_limits - 1
        } else if (flag == 2) {
            selectIndex = groupInfo.look_limits - 1
        }

        // The order matters: positions 0, 1 and 2 are sent back as 1, 2 and 3.
        val items = mutableListOf<ListItem>()
        items.add(findViewById(R.id.limitAdmin))
        items.add(findViewById(R.id.limitHostAndAdmin))
        items.add(findViewById(R.id.limitAll))

        selectItem(items, selectIndex)
        titleBar.addIconMenu(R.mipmap.dy_mo2) { v ->
            setGroupLimit()
        }
        // Sizes each row's start icon to a 16dp square and makes a tap select that row.
        items.forEachIndexed { index, listItem ->
            val params = listItem.iconView.layoutParams
            params.width = getDimen(R.dimen.dp16)
            params.height = getDimen(R.dimen.dp16)
            listItem.iconView.layoutParams = params
            listItem.setOnClickListener {
                selectItem(items, index)
            }
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLimitGroupEvent(event: LimitsGroupEvent) {
        if (event.result == 1) {
            ToastUtil.toastShortMessage("权限设置成功")
            finish()
        } else {
            ToastUtil.toastShortMessage("权限设置失败")
        }
    }

    private fun setGroupLimit() {
        // If no row was tapped, the preselected level is sent back unchanged. A flag other than 1
        // or 2 sends nothing.
        if (flag == 1) {
            FIMManager.getInstance().setGroupInfoLimits(groupId, selectIndex + 1)
        } else if (flag == 2) {
            FIMManager.getInstance().setGroupLookLimits(groupId, selectIndex + 1)
        }
    }

    /**
     * Records the choice and swaps icons so only the chosen row shows the selected image.
     */
    private fun selectItem(items: List<ListItem>, idx: Int) {
        selectIndex = idx
        items.forEachIndexed { index, listItem ->
            if (index == idx) {
                listItem.setStartImageResource(R.mipmap.dy_mo2)
            } else {
                listItem.setStartImageResource(R.mipmap.dy_mo1)
            }
        }
    }

    companion object {
        fun start(context: Context, flag: Int?, groupId: Long?) {
            val intent = Intent(context, GroupMdyLimitActivity::class.java)
            intent.putExtra("flag", flag)
            intent.putExtra("groupId", groupId)
            context.startActivity(intent)
        }
    }
}
