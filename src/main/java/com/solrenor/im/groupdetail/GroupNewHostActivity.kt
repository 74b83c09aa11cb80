/*
 * Lets the user pick a new group host from the group's members, excluding the current host, and
 * asks the manager to apply it. onCreate loads the members, sorts them and hands them to
 * GroupNewHostdapter, whose uid field holds the single selection. The search box filters the full
 * list into the adapter, while the selection is kept apart from the filter. The confirm icon sends
 * the chosen uid, and the activity closes only after a GroupHostEvent reports success.
 */
package com.solrenor.im.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.GroupHostEvent
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 选择新群主
 *
 */
class GroupNewHostActivity : BaseStatefulActivity<DefaultViewModel>(),TextWatcher {

    /**
     * Read lazily from the launching Intent, and 0 if the extra is missing.
     */
    private val groupId by lazy {
        intent.getLongExtra("groupId",0L)
    }

    companion object {
        /**
         * 跳转到选择新群主
         */
        fun start(context: Context, groupId : Long?) {
            context.startActivity(Intent(context, GroupNewHostActivity::class.java).apply {
                putExtra("groupId", groupId)
            })
        }
    }

    private val adapter by lazy {
        GroupNewHostdapter()
    }

    /**
     * Holds the full sorted candidate list; searchText always filters from this list, so clearing
     * the search restores every member.
     */
    private var dataList: MutableList<User> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_group_new_host)
        findViewById<EditText>(R.id.editChooseUser).addTextChangedListener(this)
        // A uid of 0 means nothing is selected, so confirming just closes the screen. Otherwise
        // the request is sent, and the screen stays open until onEventGroupHost reports the
        // result.
        titleBar.addIconMenu(R.mipmap.dy_mo2, object : View.OnClickListener {
            override fun onClick(v: View?) {
                //点击确认
                if (adapter.uid == 0L) {
                    finish()
                } else {
                    setGroupHost(adapter.uid)
                }
            }
        })
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        val memberList = FIMManager.getInstance().getGroupMemberList(groupId)
        val group = FIMManager.getInstance().getGroupsInfo(groupId)
        // 排除当前群主
        for (userInfo in memberList) {
            // If the group info is missing, every member is kept. Otherwise the member whose id,
            // narrowed to Int, equals grouphost is dropped.
            if (group == null || userInfo.id.toInt() != group.grouphost) {
                dataList.add(userInfo)
            }
        }
        // The sorted result replaces dataList before it reaches the adapter, so the search and the
        // adapter both work on the sorted order.
        dataList = FriendListEvent.sortUsers(dataList)

        adapter.data = dataList
        // Tapping a row and tapping its checkbox both set the same uid. The adapter's setter then
        // redraws every row, so only one checkbox stays checked.
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                adapter.data?.getOrNull(position)?.let {
                    adapter.uid = it.id
                }
            }
        })
        adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                when (view.id) {
                    R.id.icCheckBox -> {
                        adapter.data?.getOrNull(position)?.let {
                            adapter.uid = it.id
                        }
                    }
                }
            }
        })

        // Registered last, after the list and listeners are ready. onDestroy unregisters it to
        // match.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 群主变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventGroupHost(event : GroupHostEvent) {
        // Only a result of 1 counts as success and closes the screen. Any other value shows a
        // failure toast and leaves the list open so the user can try again.
        if (event.result == 1) {
            ToastUtil.toastShortMessage("群主设置成功")
            finish()
        } else {
            ToastUtil.toastShortMessage("群主设置失败")
        }
    }

    /**
     * 设置群主
     */
    private fun setGroupHost(uid : Long) {
        // Both ids are narrowed from Long to Int for the manager call.
        FIMManager.getInstance().setGroupHost(groupId.toInt(), uid.toInt())
    }

    private fun searchText(search: String) {
        // All whitespace is removed before matching, e.g. " a b " becomes "ab". An input that is
        // empty after this shows the full list again.
        val newSearch = search.replace(Regex("\\s+"), "")
        if (newSearch.isEmpty()) {
            adapter.data = dataList
            return
        }
        val list = ArrayList<User>()
        for (user in dataList) {
            // A case-sensitive substring match on nickName. The selected uid is not cleared by
            // filtering, so confirming can still pick a member that is hidden by the current
            // search.
            if (user.nickName.contains(newSearch)) {
                list.add(user)
            }
        }
        adapter.data = list
    }

    override fun afterTextChanged(s: Editable?) {
        searchText(s.toString())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

}
