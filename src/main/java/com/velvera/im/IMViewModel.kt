/*
 * Connects the IM library's event bus to a chat screen. After registerMessageListener, login
 * results, room-list events and chat-room messages arrive on the main thread and are pushed into
 * LiveData fields that the screen observes. groupId holds the joined room: joinRoom and exitRoom
 * set and clear it, and it filters which incoming messages reach message. The subscriber methods
 * only fire between registerMessageListener and unregisterMessageListener.
 */
package com.velvera.im

import androidx.lifecycle.MutableLiveData
import com.solrenor.lib.FIMManager
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.Message
import com.solrenor.lib.event.ChatRoomEvent
import com.solrenor.lib.event.ChatRoomMessageEvent
import com.solrenor.lib.event.IMLoginEvent
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.model.BaseModel
import com.solrenor.lib.vm.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class IMViewModel<Model : BaseModel> : BaseViewModel<Model>() {

    companion object {
        const val PAGE_SIZE = 20
    }

    var userId: String? = null
    /**
     * Zero means no room is joined, so joinRoom ignores 0 and exitRoom does nothing while it is 0.
     */
    var groupId: Int = 0

    val history: MutableLiveData<List<Message>> by lazy {
        MutableLiveData<List<Message>>()
    }

    val message: MutableLiveData<Message> by lazy {
        MutableLiveData<Message>()
    }

    val revokedMessageId: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    val loginSuccess: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }

    val nickname: MutableLiveData<String> by lazy {
        MutableLiveData<String>()
    }

    fun registerMessageListener() {
        EventBus.getDefault().register(this)
        // Seeds nickname from the stored user, if there is one, so a name shows before any login
        // event arrives.
        UserData.getUser()?.nickname?.let { nickname.value = it }
    }

    fun unregisterMessageListener() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatRoomEvent(event: ChatRoomEvent) {
        println(event.chatRoomList.toString())
    }

    /**
     * An IM login while listening: loginSuccess tells the observing screen to join the room again,
     * and the user is reported by nickname.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: IMLoginEvent) {
        // Only result 1 counts as success, and any other result leaves loginSuccess and nickname
        // untouched.
        if (event.result != 1) return
        loginSuccess.value = true
        event.user?.nickname?.let { nickname.value = it }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onChatRoomMessageEvent(event: ChatRoomMessageEvent) {
        val eventChatMessage = event.message
        // The Int room id is widened for comparison. For example, groupId 12 accepts chatkey 12L
        // and drops messages for every other room.
        if (eventChatMessage.chatkey == groupId.toLong()) {
            message.value = event.message
        }
    }

    fun joinRoom(roomId: Int) {
        if (roomId == 0) return
        // groupId is set before joining, so messages for the new room pass the filter at once; any
        // previously joined room is not quit here.
        groupId = roomId
        FIMManager.getInstance().joinChatRoom(groupId)
    }

    fun exitRoom() {
        if (groupId == 0) return
        FIMManager.getInstance().quitChatRoom(groupId)
        // Clearing groupId after quitting makes a second exitRoom call a no-op.
        groupId = 0
    }

    /**
     * The target room comes from the argument rather than groupId, and text is passed on even when
     * null.
     */
    fun sendGroupTextMessage(roomId: Int, text: String?) {
        FIMManager.getInstance().sendChatRoomMessage(
            MessageInfoUtil.buildMessage(
                1, text, roomId.toLong()
            )
        )
    }

}
