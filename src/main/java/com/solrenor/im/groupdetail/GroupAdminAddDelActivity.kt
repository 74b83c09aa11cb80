/*
 * Lets the user pick group members and either make them admins or remove their admin role,
 * depending on the isAdd extra. onCreate fills dataList from the cached member list when its size
 * matches the group's memberCnt. Otherwise it requests the list and waits for a MemberListEvent to
 * fill it. The adapter's uidList holds the ticked ids, and the title-bar icon sends them to
 * FIMManager. The add or delete result event closes the screen on success, and typing in the
 * search box filters what the adapter shows without changing dataList.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.GroupAdminAddEvent
import com.solrenor.lib.event.GroupAdminDelEvent
import com.solrenor.lib.event.MemberListEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupAdminAddDelActivity : BaseStatefulActivity<DefaultViewModel>(), TextWatcher {

    /**
     * Read lazily from the launching intent; a missing extra gives false, so the screen then
     * removes admins.
     */
    private val isAdd by lazy {
        intent.getBooleanExtra("isAdd", false)
    }

    private val groupId by lazy {
        intent.getLongExtra("groupId", 0L)
    }

    private val adapter: GroupAdminAddDeldapter by lazy { GroupAdminAddDeldapter() }
    private var dataList = mutableListOf<User>()//成员列表
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_add_del_admin)
        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this)
        title = if (isAdd) {
            "添加管理员"
        } else {
            "删除管理员"
        }
        // Both the cached member list and memberCnt come from FIMManager, and matching counts
        // decide whether the cache is used directly.
        val groupUserList = FIMManager.getInstance().getGroupMemberList(groupId)
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        val memberNum = group.memberCnt
        //群用户列表不完整，重新请求一次
        if (memberNum == groupUserList.size) {
            for (user in groupUserList) {
                if (isAdd) {
                    // In add mode only members who are neither host nor admin are offered; in
                    // delete mode only admins who are not the host.
                    if (user.id.toInt() != group?.grouphost && !UserData.isAdminUser(group, user.id) && !UserData.isHostUser(group, user.id)) {
                        dataList.add(user)
                    }
                } else {
                    //删除管理员
                    if (user.id.toInt() != group?.grouphost && UserData.isAdminUser(group, user.id)) {
                        dataList.add(user)
                    }
                }
            }
        } else {
            // dataList stays empty here until onGroupUserListEvent fills it.
            FIMManager.getInstance().getGroupUserList(groupId)
        }
        val recycleView = findViewById<RecyclerView>(R.id.recyclerView)
        recycleView.adapter = adapter
        // Sorted so the adapter's letter headers group users that share a firstLetter.
        dataList = FriendListEvent.sortUsers(dataList)
        adapter.data = dataList
        titleBar.addIconMenu(R.mipmap.dy_mo2, View.OnClickListener {
            handleAdmin()
        })
        // Keeps uidList in step with a direct tap on the checkbox; the contains checks stop an id
        // being added twice or a missing id being removed.
        adapter.setOnItemChildClickListener { view, position ->
            val list = adapter.data
            list?.getOrNull(position)?.let { user ->
                when (view.id) {
                    R.id.icCheckBox -> {
                        val cb = view as CheckBox
                        if (cb.isChecked) {
                            if (!adapter.uidList.contains(user.id.toInt())) {
                                adapter.uidList.add(user.id.toInt())
                            }
                        } else {
                            if (adapter.uidList.contains(user.id.toInt())) {
                                adapter.uidList.remove(user.id.toInt())
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        // A tap on the row toggles both the id in uidList and the checkbox, so the stored
        // selection and the shown one agree.
        adapter.setOnItemClickListener { view, position ->
            val user = adapter.data?.getOrNull(position)
            user?.let {
                //选中
                val checkbox = view.findViewById<CheckBox>(R.id.icCheckBox)
                if (adapter.uidList.contains(it.id.toInt())) {
                    adapter.uidList.remove(it.id.toInt())
                    checkbox.isChecked = false
                } else {
                    adapter.uidList.add(it.id.toInt())
                    checkbox.isChecked = true
                }
            }
        }
        // Registered after the UI is set up and unregistered in onDestroy, so the subscribers
        // below only run while the activity exists.
        EventBus.getDefault().register(this)

    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
    private fun handleAdmin() {
        // This is the adapter's own list, holding ids as Int taken from user.id.toInt().
        val uids = adapter.uidList
        if (uids.size != 0) {
            if (isAdd) {
                FIMManager.getInstance().setGroupAdmin(groupId,uids)
            } else {
               FIMManager.getInstance().delGroupAdmin(groupId,uids)
            }
        } else {
            ToastUtil.toastShortMessage("请先选择")
        }
    }

    /**
     * Rebuilds dataList with the same add/delete filter as onCreate, then shows the whole list,
     * replacing any search filter in effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserListEvent(event: MemberListEvent) {
        dataList.clear()
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        for (user in event.userList) {
            if (isAdd) {
                if (user.id.toInt() != group?.grouphost && !UserData.isAdminUser(group, user.id) && !UserData.isHostUser(group, user.id)) {
                    dataList.add(user)
                }
            } else {
                //删除管理员
                if (user.id.toInt() != group?.grouphost && UserData.isAdminUser(group, user.id)) {
                    dataList.add(user)
                }
            }
        }
        adapter.data = dataList
    }


    //添加管理员
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAdminAdd(event: GroupAdminAddEvent) {
        // Only result 1 counts as success and closes the screen; any other value leaves it open so
        // the user can try again.
        if (event.result == 1) {
            ToastUtil.toastShortMessage("添加管理员成功")
            finish()
        } else {
            ToastUtil.toastShortMessage("添加管理员失败")
        }
    }

    //删除管理员
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAdminDel(event: GroupAdminDelEvent) {
        if (event.result == 1) {
            ToastUtil.toastShortMessage("删除管理员成功")
            finish()
        } else {
            ToastUtil.toastShortMessage("删除管理员失败")
        }
    }

    private fun searchText(text: String) {
        // All whitespace is removed first, so "a b" searches for "ab"; the match is a
        // case-sensitive substring test on nickName, e.g. "ab" matches "Tab" but not "TAB".
        val searchText = text.replace(Regex("\\s+"), "")
        if (searchText.isEmpty()) {
            // An empty query restores the full dataList.
            adapter.data = dataList
        } else {
            val filterList = mutableListOf<User>()
            for (user in dataList) {
                val nickname = user.nickName
                if (nickname.contains(searchText)) {
                    filterList.add(user)
                }
            }
            adapter.data = filterList
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Filtering runs after every edit, so each keystroke rebuilds the shown list.
     */
    override fun afterTextChanged(s: Editable?) {
        val str = s.toString()
        searchText(str)
    }


    companion object {
        /**
         * Sets the two extras read lazily above; groupId is nullable here, and a null one reads
         * back as 0.
         */
        fun start(context: Context, groupId: Long?, isAdd: Boolean) {
            val intent = Intent(context, GroupAdminAddDelActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putExtra("isAdd", isAdd)
            context.startActivity(intent)
        }
    }

}
