package com.solrenor.im

import android.app.Application
import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import com.solrenor.R
import com.solrenor.lib.FUIKit
import com.solrenor.lib.FUIKitCallBack
import com.solrenor.lib.data.Emoji
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.GroupMananger
import com.solrenor.lib.entity.ChatRoom
import com.solrenor.lib.entity.Conversation
import com.solrenor.lib.entity.FriendApply
import com.solrenor.lib.entity.Group
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.ApplyFriendEvent
import com.solrenor.lib.event.ApplyRedNty
import com.solrenor.lib.event.ChatRoomEvent
import com.solrenor.lib.event.ConversationEvent
import com.solrenor.lib.event.ConversationRemoveEvent
import com.solrenor.lib.event.FriendListEvent
import com.solrenor.lib.event.GroupInfoEvent
import com.solrenor.lib.event.IMLoginEvent
import com.solrenor.lib.event.RoomJoinNtyEvent
import com.solrenor.lib.http.api.been.UserInfo
import com.solrenor.lib.utils.Config
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The IM module of the app: starts the kit and its login, and keeps what the IM screens show
 * (conversations, chat rooms, groups, friends, friend requests, unread counts) as LiveData fed by
 * the kit's events.
 */
object IMApp {
    /** Whether one may use the IM module without an account (a guest login). */
    var allowGuest = true

    /** The IM server's HTTP host, from the setting R.string.im_host. */
    var HOST = ""

    val conversation = MutableLiveData<List<Conversation>>()
    val chatRooms = MutableLiveData<List<ChatRoom>>()
    val groups = MutableLiveData<List<Group>>()
    val friends = MutableLiveData<List<User>>()
    val application = MutableLiveData<List<FriendApply>>()
    val unreadCount = MutableLiveData<Int>()

    /** Room key (as text) and the user who has just joined that chat room. */
    val memberIn = MutableLiveData<Pair<String, User>>()

    /**
     * Friend-request unread count, kept apart from the conversation total in unreadCount.
     */
    var applicationUnreadCount = 0

    /**
     * Keyed by chat id. Events add or replace entries, so a chat never shows twice. Only a remove
     * event or logout drops one.
     */
    private val conversations = LinkedHashMap<Long, Conversation>()
    /**
     * Keyed by group id. An update keeps the group's place in insertion order, and only logout
     * empties the map.
     */
    private val groupMap = LinkedHashMap<Long, Group>()

    private var wallet: String? = null
    private var vipLevel: String? = null
    private var webH5: String? = null
    val walletUrl get() = wallet
    val vipLevelUrl get() = vipLevel
    val webH5Url get() = webH5

    /**
     * Time in ms of the last chat-room send. At 0 the first message goes through at once. With
     * intervalSec 5 and a send at t, chatEnable is true again from t + 5000.
     */
    private var lastChatTime = 0L

    /** The delete key at the end of each emoji page. */
    val deleteEmoji: Emoji by lazy {
        // Built once on first use. The asset stream is closed after decoding.
        Emoji().apply {
            desc = "delete"
            filter = ""
            icon = FUIKit.getApplicationContext().assets.open("emoji/delete.png").use { BitmapFactory.decodeStream(it) }
        }
    }

    /**
     * Starts the kit and logs in with the stored account's fast key, or as a guest; the login is
     * announced as an IMLoginEvent, and the socket connects and logs in behind it.
     */
    fun init(app: Application) {
        HOST = app.getString(R.string.im_host)
        FUIKit.init(app, app.getString(R.string.im_channel))
        // EventBus throws when an object registers twice, so init can run again without crashing.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        FUIKit.fastLogin(object : FUIKitCallBack {
            override fun onSuccess(t: Any?) {
                // A success posts status 1 with the user info, and an error posts 0 with no user.
                // Subscribers read the login result from this event alone.
                EventBus.getDefault().post(IMLoginEvent.getInstance(t as UserInfo?, 1))
            }

            override fun onError(module: String?, errCode: Int, errMsg: String?) {
                EventBus.getDefault().post(IMLoginEvent.getInstance(null, 0))
            }
        })
    }

    /**
     * Ends the IM session: the fast key is dropped, the socket closed and the shown data and cached groups cleared.
     */
    fun logout() {
        FUIKit.logout()
        UserData.clear()
        // The event side is cleared along with the maps below, so the next login starts from
        // nothing.
        ConversationEvent.clearConversation()
        conversations.clear()
        groupMap.clear()
        GroupMananger.getInstance().clearCache()
        applicationUnreadCount = 0
        // Observers get empty lists, not null, so screens show an empty state after logout.
        conversation.value = emptyList()
        chatRooms.value = emptyList()
        groups.value = emptyList()
        friends.value = emptyList()
        application.value = emptyList()
        unreadCount.value = 0
    }

    /**
     * Null when the chat has no cached conversation. GroupActivity reads that as 0.
     */
    fun getUnReadCount(chatId: Long): Int? = conversations[chatId]?.unreadCount

    fun setWalletUrl(url: String?) {
        wallet = url
    }

    fun setVipLevelUrl(url: String?) {
        vipLevel = url
    }

    fun setWebH5Url(url: String?) {
        webH5 = url
    }

    /**
     * With nothing stored this defaults to 1, so danmu is on.
     */
    fun danmuEnable(): Boolean = Config.getInt("DANMU_ENABLE", 1) == 1

    fun setDanmuEnable(enable: Boolean) {
        Config.putInt("DANMU_ENABLE", if (enable) 1 else 0)
    }

    /** Whether intervalSec seconds have passed since the last chat-room message was sent. */
    fun chatEnable(intervalSec: Int): Boolean = System.currentTimeMillis() - lastChatTime >= intervalSec * 1000L

    /** Marks a chat-room message as sent now. */
    fun disableChat() {
        lastChatTime = System.currentTimeMillis()
    }

    /**
     * LiveData.value may only be set on the main thread, which ThreadMode.MAIN ensures. Being
     * sticky, a list posted before registration still arrives. The total comes from the event, not
     * from summing the map.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onConversationEvent(event: ConversationEvent) {
        event.conversationList.forEach { conversations[it.id] = it }
        conversation.value = sorted()
        unreadCount.value = event.unreadCount
    }

    /**
     * This is not sticky, so a removal posted before registration is never replayed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConversationRemoveEvent(event: ConversationRemoveEvent) {
        // An unknown chat key returns here, leaving the list and the count untouched.
        val removed = conversations.remove(event.chatKey) ?: return
        conversation.value = sorted()
        // Muted chats are not in the total, so only an unmuted one is subtracted. For example,
        // total 7 minus a removed chat with 3 unread gives 4.
        if (!removed.isMute()) unreadCount.value = (unreadCount.value ?: 0) - removed.unreadCount
    }

    /**
     * Pinned chats come first, then by topSortTime, then by opertime, each in descending order.
     */
    private fun sorted(): List<Conversation> = conversations.values.sortedWith(
        compareByDescending<Conversation> { it.isChatTop }.thenByDescending { it.topSortTime }.thenByDescending { it.opertime })

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatRoomEvent(event: ChatRoomEvent) {
        // The whole list is replaced, unlike conversations and groups, which merge.
        chatRooms.value = event.chatRoomList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupInfoEvent(event: GroupInfoEvent) {
        // Merged by id, so groups absent from this event stay listed.
        event.groups.forEach { groupMap[it.id] = it }
        groups.value = groupMap.values.toList()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onApplyFriendEvent(event: ApplyFriendEvent) {
        application.value = event.applyList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApplyRedNty(event: ApplyRedNty) {
        applicationUnreadCount = event.count
        // Setting the same value still notifies observers, so they redraw with the new
        // applicationUnreadCount.
        unreadCount.value = unreadCount.value
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFriendListEvent(event: FriendListEvent) {
        friends.value = event.friendList
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRoomJoinNtyEvent(event: RoomJoinNtyEvent) {
        memberIn.value = Pair(event.roomKey.toString(), event.user)
    }
}
