/*
 * Shows the friends screen, with a title bar, an add menu, a friend list with a letter index, and
 * a side bar of letters that scrolls the list. A sticky FriendListEvent writes into IMApp.friends.
 * That LiveData's observer feeds the adapter and rebuilds the letter bar. Every onResume asks
 * FIMManager for the friend list again. Network status events rewrite the title text.
 */
package com.solrenor.im.friends

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.im.conversion.DropMenu
import com.solrenor.im.view.LetterView
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.FragmentContainerActivity
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.NetEvent
import com.velvera.base.fragment.BaseStatefulFragment
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GoodFriendFragment : BaseStatefulFragment<DefaultViewModel>() {

    companion object {
        fun start(context: Context) {
            // Opens the fragment inside FragmentContainerActivity with no arguments.
            FragmentContainerActivity.showFragment(context,GoodFriendFragment::class.java, null, null)
        }
    }

    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recycler_view)
    }

    private val adapter by lazy {
        GoodFriendAdapter()
    }

    private val dropMenu by lazy {
        DropMenu()
    }

    override fun getContentLayout(): Int {
        return R.layout.fragment_fr_message
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<TextView>(R.id.tvTitle).setText(com.solrenor.R.string.goodfriend)
        gone(requireView().findViewById<View>(R.id.buttonBack))
        requireView().findViewById<View>(R.id.buttonAdd).setOnClickListener {
            dropMenu.showDialog(it.context,requireView().findViewById<View>(R.id.buttonAdd))
        }
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        // Row 0 is the header, so rebinding it re-reads the application unread count in
        // bindHeader; the observed value itself is ignored.
        IMApp.unreadCount.observe(this) {
            adapter.notifyItemChanged(0)
        }
        IMApp.friends.observe(this) {
            // updateLetter reads IMApp.friends.value rather than the argument, which is the same
            // value when this observer runs.
            adapter.friendList = it
            updateLetter()
        }

        requireView().findViewById<LetterView>(R.id.letterView).setItemClickListener(object :
            LetterView.OnItemClickListener {
            override fun onClick(view: View, s: String) {
                var p=0
                // Needs the friend list to have been set already, or the !! throws.
                var list=adapter.adapter.data!!
                // No break, so p ends at the last friend with that letter; an unmatched letter,
                // including the star, scrolls to the header row 0. Friend i is row i + 1, below the
                // header.
                list.forEachIndexed { i, user ->
                    if(user.firstLetter==s){
                        p=i+1
                    }
                }
                // For friends A, B, B, tapping B gives p = 3, which is the last B row.
                recyclerView.smoothScrollToPosition(p)
            }
        })
        // EventBus rejects a second register of the same subscriber, so this guard lets the
        // content view be created again safely.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Requests the list on every resume; nothing here uses a return value.
        FIMManager.getInstance().getFriendsList()
    }

    /**
     * Because the event is sticky, the most recent list is delivered as soon as the fragment
     * registers, and writing it to the LiveData triggers the observer above.
     */
    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    fun onEventFriendsList(event: FriendListEvent) {
        IMApp.friends.value=event.friendList
    }

    private fun updateLetter(){
        // The star is always first, followed by distinct non-null letters in order of first
        // appearance; friends A, B, A give [☆, A, B].
        var data =mutableListOf<String>()
        data.add("☆")
        var friends=IMApp.friends.value
        if(friends?.isNotEmpty()==true){
            for (item in friends) {
                var letter=item.firstLetter
                if(letter!=null&&!data.contains(letter)){
                    data.add(letter)
                }
            }
        }
        // A bar holding only the star is hidden.
        if (data.size > 1) {
            visible(requireView().findViewById<View>(R.id.letterView))
            requireView().findViewById<LetterView>(R.id.letterView).setData(data)
        } else {
            gone(requireView().findViewById<View>(R.id.letterView))
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(event: NetEvent) {
        // Statuses 1 and 5 restore the title resource, 2 and 4 share one text, 6 and 7 share
        // another, and any other status leaves the title unchanged.
        if (event.status == 1) {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(com.solrenor.R.string.goodfriend)
        }else if(event.status==2){
            requireView().findViewById<TextView>(R.id.tvTitle).text = "连接中..."
        }else if(event.status==4){
            requireView().findViewById<TextView>(R.id.tvTitle).text = "连接中..."
        } else if (event.status == 7) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "未连接"
        } else if (event.status == 6) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "未连接"
        } else if (event.status == 5) {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(com.solrenor.R.string.goodfriend)
        }
    }
}
