package com.solrenor.im.conversion

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.solrenor.R
import com.solrenor.im.IMApp
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.FragmentContainerActivity
import com.solrenor.lib.entity.ChatRoom
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.event.ConversionChangeEvent
import com.solrenor.lib.event.MessagePointEvent
import com.solrenor.lib.event.NetEvent
import com.velvera.base.fragment.BaseStatefulFragment
import com.solrenor.lib.gone
import com.solrenor.lib.visible
import com.solrenor.lib.vm.DefaultViewModel
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MessageFragment : BaseStatefulFragment<DefaultViewModel>() {
    companion object {
        fun start(context: Context) {
            FragmentContainerActivity.showFragment(context, MessageFragment::class.java, null, null)
        }
    }

    private val recyclerView: SwipeRecyclerView by lazy {
        findViewById(R.id.recycler_view) as SwipeRecyclerView
    }
    private val adapter: MessageAdapter by lazy {
        MessageAdapter()
    }
    private val dropMenu: DropMenu by lazy {
        DropMenu()
    }

    override fun getContentLayout(): Int = R.layout.fragment_fr_message

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.messenger)

        gone(requireView().findViewById<ImageView>(R.id.buttonBack))
        // Inside a FragmentContainerActivity the activity title bar is hidden and this fragment's
        // back button finishes the activity; elsewhere the back button stays hidden.
        activity?.let {
            if (it is FragmentContainerActivity) {
                (it as? FragmentContainerActivity)?.hideTitleBar()
                requireView().findViewById<ImageView>(R.id.buttonBack).setOnClickListener {
                    activity?.finish()
                }
                visible(requireView().findViewById<ImageView>(R.id.buttonBack))
            } else {
                gone(requireView().findViewById<ImageView>(R.id.buttonBack))
            }
        }

        requireView().findViewById<ImageView>(R.id.buttonAdd).setOnClickListener {
            dropMenu.showDialog(it.context, requireView().findViewById<ImageView>(R.id.buttonAdd))
        }
        initMenu()

        // Item animations are off, so data updates redraw rows in place without change animations.
        recyclerView.itemAnimator = null
        recyclerView.adapter = adapter
        IMApp.conversation.observe(this) { it ->
            adapter.conversations = it
            adapter.finishLoadMore(false)
        }

        IMApp.chatRooms.observe(this) { it ->
            adapter.chatRoomList = it
            adapter.finishLoadMore(false)
        }

        IMApp.unreadCount.observe(this) {
            // Only row 0 is refreshed on unread count changes.
            adapter.notifyItemChanged(0)
        }
        // Registered once the view exists because the handlers use requireView and the adapter;
        // unregistered in onDestroy.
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
        // Loads the conversation list only when none is cached yet, so returning to the screen
        // does not refetch an existing list.
        if (IMApp.conversation.value == null || IMApp.conversation.value?.size == 0) {
            FIMManager.getInstance().getConversationList()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateConversation(event: ConversionChangeEvent) {
        // Every row whose Conversation id matches is refreshed; non-Conversation rows are skipped.
        adapter.adapter.data!!.withIndex().forEach {
            if (it.value is Conversation) {
                if ((it.value as Conversation).id == event.conversation.id) {
                    adapter.onItemDataChanged(it.index)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(event: NetEvent) {
        if (event.status == 1) {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.messenger)
        } else if (event.status == 2 || event.status == 4) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "连接中..."
        } else if (event.status == 7 || event.status == 6) {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "未连接"
        } else if (event.status == 5) {
            requireView().findViewById<TextView>(R.id.tvTitle).setText(R.string.messenger)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessagePoint(event: MessagePointEvent) {
        if (adapter.adapter.data == null) {
            return
        }
        // Index of the last Conversation with unread messages; stays 0 when none has any.
        var max = 0
        adapter.adapter.data!!.withIndex().forEach {
            if (it.value is Conversation) {
                if ((it.value as Conversation).unreadCount > 0) {
                    max = it.index
                }
            }
        }
        // Scrolls to the first unread Conversation past the shared cursor, advancing the cursor by
        // one. When the advanced cursor reaches the last unread index it resets to 0 and no scroll
        // happens this time.
        for (it in adapter.adapter.data!!.withIndex()) {
            if (it.value is Conversation && (it.value as Conversation).unreadCount > 0) {
                // The cursor lives in MessagePointEvent's companion, so it persists across events
                // and across fragment instances.
                if (it.index > MessagePointEvent.point) {
                    MessagePointEvent.point += 1
                    if (MessagePointEvent.point < max) {
                        recyclerView.smoothScrollToPosition(it.index)
                    } else {
                        MessagePointEvent.point = 0
                    }
                    break
                }
            }
        }
    }

    private fun initMenu() {
        val width = resources.getDimensionPixelSize(R.dimen.dp70)
        recyclerView.setSwipeMenuCreator(SwipeMenuCreator { _, swipeRightMenu, position ->
            val data = adapter.adapter.data?.getOrNull(position - 1)
            // Chat room rows get no swipe actions.
            if (data is ChatRoom) {
                return@SwipeMenuCreator
            }
            if (data is Conversation) {
                // Labels reflect the current state, so the item toggles between setting and
                // clearing.
                val top = if (data.isChatTop) "取消置顶" else "置顶"
                val mute = if (data.isMute()) "取消勿扰" else "勿扰"
                swipeRightMenu.addMenuItem(SwipeMenuItem(context).setBackground(R.color.mainColor).setText(top).setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
                swipeRightMenu.addMenuItem(SwipeMenuItem(context).setBackground(R.color._BDD7EE).setText(mute).setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
                swipeRightMenu.addMenuItem(SwipeMenuItem(context).setBackground(R.color._FF2C2C).setText("删除").setTextColor(Color.WHITE).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT))
            }
        })
        recyclerView.setOnItemMenuClickListener { swipeMenuBridge, it ->
            swipeMenuBridge.closeMenu()
            // Same one-slot offset as the menu creator, so the clicked row resolves to the item
            // whose menu was built.
            val data = adapter.adapter.data?.getOrNull(it - 1)
            when (data) {
                is Conversation -> {
                    // Menu positions follow the order items are added in the creator: 0 toggles
                    // top, 1 toggles mute, 2 deletes.
                    when (swipeMenuBridge.position) {
                        0 -> {
                            FIMManager.getInstance().setChatTop(data.id, !data.isChatTop)
                        }
                        1 -> {
                            FIMManager.getInstance().setMuteNotifications(data.id, !data.isMute())
                        }
                        2 -> {
                            FIMManager.getInstance().delConversation(data.id)
                        }
                    }
                }
            }
        }
    }
}
