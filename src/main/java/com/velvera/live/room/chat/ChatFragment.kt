/*
 * Runs the chat panel of a live room, where it sends and shows chat-room messages, the emoji and
 * gift panels, ad items, join greetings and, in match rooms, support counts. Setup in
 * onContentViewCreated reads the room id from RoomActivity, wires the views, registers
 * ChatViewModel observers and EventBus, then joins the room and asks FIMManager for the message
 * list. Incoming data arrives through the LiveData observers and the @Subscribe handlers, and
 * these all feed messageAdapter and then scroll to the newest item. chatRoomId is shared state
 * that the join, send, ad filter and support calls all read, and the chatRoomId LiveData can
 * replace it. onDestroyView undoes the forever observers, the listener and the EventBus
 * registration that setup made.
 */
package com.velvera.live.room.chat

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.solrenor.im.IMApp
import com.solrenor.im.chat.ChatActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.data.Emoji
import com.solrenor.lib.data.MessageAd
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.EntityUtil
import com.solrenor.lib.entity.Message
import com.solrenor.lib.event.AdMessageEvent
import com.solrenor.lib.event.ChatRoomDelMsgEvent
import com.solrenor.lib.event.ChatRoomHistoryMsgEvent
import com.solrenor.lib.event.ChatRoomJoinEvent
import com.solrenor.lib.event.NetEvent
import com.solrenor.lib.event.RoomJoinNtyEvent
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.fim.FaceManager
import com.solrenor.lib.visible
import com.google.gson.JsonObject
import com.velvera.base.fragment.BaseFragment
import com.blankj.utilcode.util.ClipboardUtils
import com.velvera.base.util.gone
import com.velvera.base.util.isVisible
import com.velvera.base.util.toInt
import com.velvera.base.widget.AutoText
import com.velvera.im.face.FaceAdapter
import com.velvera.im.face.FacePagerAdapter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.Gift
import com.velvera.live.entity.HostZanInfo
import com.velvera.live.entity.MarqueeText
import com.velvera.live.entity.ServerConfig
import com.velvera.live.entity.User
import com.velvera.live.room.RoomActivity
import com.velvera.live.room.reward.IndicatorAdapter
import com.velvera.live.room.reward.RewardPageAdapter

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the keyboard, history, face-click, text-watch, adapter-callback and permission
 * interfaces so that each of those components can call back into this fragment directly.
 */
class ChatFragment : BaseFragment<ChatViewModel>(), KeyboardUtils.OnSoftInputChangedListener,
    MessageAdapter.LoadHistoryListener, FaceAdapter.OnFaceClickListener, TextWatcher,
    ChatRoomMessageAdapter.Callback, PermissionUtils.SimpleCallback {

    private val etChat: EditText by lazy { findViewById(R.id.etChat) }
    private val buttonSend: View by lazy { findViewById(R.id.buttonSend) }
    private val buttonEmotion: View by lazy { findViewById(R.id.buttonEmotion) }
    private val panel: View by lazy { findViewById(R.id.panel) }
    private val facePanel: ViewPager2 by lazy { findViewById(R.id.facePanel) }
    private val lvDot: CardView by lazy { findViewById(R.id.lvDot) }
    private val tvCount: TextView by lazy { findViewById(R.id.tvCount) }
    private val buttonOperation: ImageView by lazy { findViewById(R.id.buttonOperation) }
    private val lvPrivateChat: View by lazy { findViewById(R.id.lvPrivateChat) }
    private val buttonGift: View by lazy { findViewById(R.id.buttonGift) }
    private val giftPanel: View by lazy { findViewById(R.id.giftPanel) }
    private val vpGift: ViewPager2 by lazy { findViewById(R.id.vpGift) }
    private val indicatorAdapter by lazy { IndicatorAdapter() }
    private val facePagerAdapter: FacePagerAdapter by lazy { FacePagerAdapter(this) }
    /**
     * The adapter is created on first access with this fragment as its history listener. Every
     * message path (live, history, ads, deletes) goes through this single instance.
     */
    internal val messageAdapter: MessageAdapter by lazy {
        getAdapter().apply {
            loadHistoryListener = this@ChatFragment
        }
    }
    /**
     * Falls back to true when the host is not a RoomActivity, so notLiving() then never blocks
     * input.
     */
    private val living: Boolean by lazy {
        (activity as? RoomActivity)?.living ?: true
    }
    private val nickname: String? by lazy {
        (activity as? RoomActivity)?.nickname
    }
    private val freeId: Int? by lazy {
        (activity as? RoomActivity)?.freeId
    }

    private val marqueeText: MarqueeText? by lazy {
        (activity as? RoomActivity)?.marqueeText
    }

    /**
     * Each new live message is appended and scrolled into view. Own messages also call
     * userLookOrSend, but only when logged in. Type 1 messages are additionally shown as bullet
     * chat after passing through GlobalViewModel.secretContent.
     */
    private val messageObserver by lazy {
        Observer<Message> {
            messageAdapter.addMessage(it)
            scrollToBottom()
            if (it.isSelf!! && User.isLogin()) {
                viewModel.userLookOrSend()
            }
            if (it.msgtype == 1) {
                (activity as? RoomActivity)?.showBulletChat(
                    GlobalViewModel.secretContent(
                        it.content
                    )
                )
            }
        }
    }
    /**
     * Only a true value triggers loginSuccess(), which re-joins the current chatRoomId.
     */
    private val loginSuccessObserver by lazy {
        Observer<Boolean> {
            if (it) {
                loginSuccess()
            }
        }
    }
    /**
     * Snapshot of the input text taken before each edit, which afterTextChanged compares against.
     */
    private var beforeText: String = ""
    /**
     * Starts at 0 and is set from RoomActivity in onContentViewCreated. The chatRoomId LiveData in
     * observe() can later overwrite it.
     */
    private var chatRoomId = 0

    companion object {
        /**
         * Puts the id into the fragment arguments under the "userId" key.
         */
        fun newInstance(userId: Long): ChatFragment {
            val fragment = ChatFragment()
            val bundle = Bundle()
            bundle.putLong("userId", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun createViewModel() = ChatViewModel()

    override fun getContentLayout() = R.layout.fragment_living_chat

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        val activity = activity as? RoomActivity
        // The room id has to be set before login() and getChatRoomMsgList below, because both read
        // it.
        chatRoomId = activity?.chatRoomId.toInt()
        // Returns true for every editor action, so the IME action is always consumed even when it
        // is not SEND.
        etChat.setOnEditorActionListener { tv, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) send()
            true
        }
        etChat.setOnClickListener {
            if (notLiving()) return@setOnClickListener
            // The 200 ms delay gives the keyboard time to open before the list scrolls to the
            // newest message.
            BackgroundTasks.getInstance().postDelayed({ scrollToBottom() }, 200)
        }
        etChat.addTextChangedListener(this)
        buttonSend.setOnClickListener { send() }
        buttonEmotion.setOnClickListener {
            if (notLiving()) return@setOnClickListener
            if (facePanel.isVisible()) hidePanel() else showFacePanel()

        }
        // Touching the message list closes any open panel. Returning false leaves the touch for
        // the RecyclerView, so scrolling still works.
        requireView().findViewById<RecyclerView>(R.id.rvMessages).setOnTouchListener { _, _ ->
            hidePanel()
            false
        }
        requireView().findViewById<RecyclerView>(R.id.rvMessages).adapter = messageAdapter
        facePanel.adapter = facePagerAdapter
        // observeForever is not tied to a lifecycle, so these two observers are removed by hand in
        // onDestroyView.
        viewModel.message.observeForever(messageObserver)
        viewModel.loginSuccess.observeForever(loginSuccessObserver)
        // The message listener is registered before login(), so messages that arrive right after
        // the join can reach the message LiveData.
        viewModel.registerMessageListener()
        observe()
        login()

        // With gifts disabled, the send button stays visible and the gift button is left as the
        // layout sets it. With gifts enabled, the send button starts hidden (afterTextChanged
        // shows it once text is typed), the gift list is fetched and the gift button is shown.
        if (giftDisable()) {
            buttonSend.visible()
        } else {
            buttonSend.gone()
            GlobalViewModel.getGift()
            buttonGift.visible()
        }
        buttonGift.setOnClickListener {
            if (notLiving()) return@setOnClickListener
            if (giftPanel.isVisible()) hidePanel() else showGiftPanel()
        }
        requireView().findViewById<RecyclerView>(R.id.rvIndicator).adapter = indicatorAdapter
        // Keeps the page-dot indicator in step with the gift page being shown.
        vpGift.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicatorAdapter.index = position
            }
        })
        GlobalViewModel.gift.observe(this, Observer { setGifts(it) })
        observeHostZan()

        // Registration is needed before the @Subscribe handlers below can receive ad, join,
        // history, delete and network events. It is undone in onDestroyView.
        EventBus.getDefault().register(this)


        // Join greetings are added to this list later through aUtils.addText in onEventJoinNty.
        val autoTexts = LinkedList<AutoText>()
        aUtils = FlipperViewUtil(
            context, requireView().findViewById(R.id.viewFlipper),
            autoTexts
        )

        requireView().findViewById<ConstraintLayout>(R.id.chatBack).setOnClickListener {
            hidePanel()
        }

        //聊天室为空的loading
        (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).visible()
        // The spinner is started here and stopped by onEventJoinNty or by a network status outside
        // the loading set.
        val animationDrawable: AnimationDrawable? =
                (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
        animationDrawable?.start()

        // The resulting list is handled by onEventHistoryMessage, which also appends the marquee
        // ad after the history.
        FIMManager.getInstance().getChatRoomMsgList(chatRoomId)
        // Any tap closes the panels. Only type 19 items, the kind addAdMessage builds, open their
        // ad URL, and only when that URL is non-empty.
        messageAdapter.setOnItemClickListener { itemView, position ->
            hidePanel()
            val bean = messageAdapter.data.getOrNull(position)
            if (bean != null && bean.msgtype == 19) {
                val adMessage = EntityUtil.getAdMessage(bean.content)
                if (!TextUtils.isEmpty(adMessage.url)) {
                    FIMUtils.openUrl(itemView.context, adMessage.url)
                }

            }
        }
        // A long press copies the text of a type 1 message, or saves the image URL of a type 4
        // message that has messageInfo, asking for permission if needed. Every non-null item
        // closes the panels.
        messageAdapter.setOnItemLongClickListener { _, position ->
            val bean = messageAdapter.data.getOrNull(position)
            if (bean != null) {
                if (bean.msgtype == 1) {
                    ClipboardUtils.copyText(bean.content)
                    ToastUtils.showShort("消息已复制")
                } else if (bean.msgtype == 4 && bean.messageInfo != null) {
                    saveToGallery(bean.messageInfo?.url, true)
                }

                hidePanel()
            }
        }
        // The private-chat entry shows only when the room has a freeId and the server config has
        // isHasPrivate equal to 1. A missing config hides it.
        lvPrivateChat.visibility =
                if (freeId != null && (GlobalViewModel.serverConfig.value as? ServerConfig)?.isHasPrivate == 1) View.VISIBLE else View.GONE
        buttonOperation.setOnClickListener { v ->
            val chatTo = freeId
            if (chatTo != null) {
                // The chat key is built from the freeId and the current user's uid. The key opens
                // ChatActivity, and the user-info request for freeId is issued after that.
                val chatKey = FUIKit.createChatKey(chatTo.toLong(), UserData.uid)
                val target = v.context
                val name = nickname
                ChatActivity.chat(target, chatKey,name)
                FIMManager.getInstance().getUserInfo("", chatTo, 0, 0)
            }
        }
    }

    private var aUtils: FlipperViewUtil? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdMessageEvent(event: AdMessageEvent) {
        // Only ads for this room's chatRoomId with adType 1 are added. All other ads are dropped.
        if (chatRoomId == event.roomKey) {
            val possible = event.messageAd
            if (possible.adType == 1) {
                addAdMessage(possible)
            }

        }
    }

    /**
     * Wraps an ad as a type 19 Message whose content is the ad serialized as JSON. The item click
     * handler reads it back with EntityUtil.getAdMessage.
     */
    private fun addAdMessage(messageAd: MessageAd) {
        val possible = Message()
        possible.msgtype = 19
        val obj = JsonObject()
        obj.addProperty("adType", messageAd.adType)
        obj.addProperty("title", messageAd.title)
        obj.addProperty("content", messageAd.content)
        obj.addProperty("img", messageAd.img)
        obj.addProperty("url", messageAd.url)
        possible.content = obj.toString()
        possible.msgtime = System.currentTimeMillis()
        // chatmsgno comes from the local timestamp rather than from the server, and
        // onEventDelMessage matches deletes by this number.
        possible.chatmsgno = possible.msgtime.toInt()
        messageAdapter.addMessage(possible)
        scrollToBottom()
    }

    /**
     * Joining is done through the view model using the current chatRoomId. This method is also
     * called again on network status 5.
     */
    private fun login() {
        viewModel.joinRoom(chatRoomId)
    }

    /**
     * Turns the host's marquee private fields into an adType 1 ad. This happens only when
     * private_status is 1 and private_info is non-empty.
     */
    private fun addMarqueeText() {
        val ad = marqueeText
        if (ad != null && ad.private_status == 1 && !TextUtils.isEmpty(ad.private_info)) {
            val messageAd = MessageAd()
            messageAd.adType = 1
            messageAd.content = ad.private_info
            messageAd.img = ad.private_img
            messageAd.title = ad.private_title
            messageAd.url = ad.private_url
            addAdMessage(messageAd)
        }
    }

    /**
     * Shows the room-closed toast and returns true when the room is not live. Input handlers
     * return early on true.
     */
    internal fun notLiving(): Boolean {
        if (!living) {
            ToastUtils.showShort(getString(R.string.chat_room_closed))
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // The listener is tied to the activity window and is active only while the fragment is
        // resumed. onPause removes it.
        activity?.let { KeyboardUtils.registerSoftInputChangedListener(it.window, this) }
    }

    override fun onPause() {
        activity?.let { KeyboardUtils.unregisterSoftInputChangedListener(it.window) }
        super.onPause()
    }

    /**
     * A height above zero means the keyboard is open. Zero or less is treated as closed.
     */
    override fun onSoftInputChanged(height: Int) {
        if (height > 0) {
            onKeyboardShow(height)
        } else onKeyboardHide()
    }

    /**
     * The room is exited and the listeners are dropped before the view goes away, so no late
     * message can call into views that have been destroyed.
     */
    override fun onDestroyView() {
        viewModel.exitRoom()
        viewModel.unregisterMessageListener()
        viewModel.message.removeObserver(messageObserver)
        viewModel.loginSuccess.removeObserver(loginSuccessObserver)
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        aUtils?.stop()
    }

    /**
     * Gifts count as disabled when shareConfig has not loaded yet or its walletStatus is anything
     * other than 1.
     */
    private fun giftDisable(): Boolean {
        val shareConfig = GlobalViewModel.shareConfig.value
        return shareConfig == null || shareConfig.walletStatus != 1
    }

    /**
     * A new chatRoomId from the view model replaces the field and joins again. A nickname triggers
     * enterChatRoom with the current id. A member-in event scrolls the list only when its first
     * value matches this room.
     */
    private fun observe() {
        viewModel.chatRoomId.observe(this, Observer {
            chatRoomId = it.toInt()
            viewModel.joinRoom(chatRoomId)
        })
        viewModel.nickname.observe(this, Observer {
            viewModel.enterChatRoom(it, chatRoomId.toString())
        })
        IMApp.memberIn.observe(this, Observer {
            if (it?.first.toInt() == chatRoomId) scrollToBottom()
        })
    }

    /**
     * Checks run in this order: room live, tourist chat allowed, text non-empty, rate limit. Only
     * a message that passes all four is sent, the input cleared and IMApp.disableChat() called to
     * start the next wait.
     */
    private fun send() {
        if (notLiving()) return
        //未登录，并且聊天室被屏蔽
        if (!User.isLogin()) {
            // For logged-out users, is_tourists_chat equal to 2 stops the send silently, with no
            // toast.
            val serverConfig: ServerConfig? = GlobalViewModel.serverConfig.value
            if (serverConfig?.is_tourists_chat == 2) {
                return
            }
        }
        val text = etChat.text?.toString()
        if (text.isNullOrEmpty()) return
        // A missing config gives an interval of 0. Whether sending is allowed is decided by
        // IMApp.chatEnable.
        val interval: Int = (GlobalViewModel.serverConfig.value as? ServerConfig)?.chat_interval_time ?: 0
        if (!IMApp.chatEnable(interval)) {
            ToastUtils.showShort(R.string.disable_chat)
            return
        }
        viewModel.sendGroupTextMessage(chatRoomId, text)
        etChat.setText("")
        IMApp.disableChat()
    }

    /**
     * Inserts the emoji code at the cursor, then re-renders the whole input so codes show as
     * faces.
     */
    override fun clickFace(face: Emoji) {
        val selection = etChat.selectionStart
        val text = etChat.text
        text.insert(selection, face.filter)
        FaceManager.handlerEmojiText(etChat, text.toString(), true)
    }

    /**
     * Backspace from the face panel. When the cursor follows ']', it looks back for the nearest
     * '['. If that span is a known face code, the whole code is removed. Otherwise one character
     * is removed. Example: in "hi[smile]" with the cursor at 9, the scan finds '[' at 2 and checks
     * "[smile]". If it is a face, indexes 2 to 9 are deleted.
     */
    override fun delete() {
        val selection = etChat.selectionStart
        val text = etChat.text
        // Nothing to delete at the very start of the text.
        if (selection <= 0) return
        var isDeleteAt = false
        if (text[selection - 1] == ']') {
            for (i in selection - 2 downTo 0) {
                if (text[i] == '[') {
                    val emoji = text.subSequence(i, selection).toString()
                    if (FaceManager.isFaceChar(emoji)) {
                        text.delete(i, selection)
                        isDeleteAt = true
                    }
                    // Only the nearest '[' is checked. An earlier bracket is never considered.
                    break
                }
            }
        }
        if (!isDeleteAt) text.delete(selection - 1, selection)
    }

    /**
     * With a delay, it posts a second call without a delay. Without one, it puts the last adapter
     * item at the top offset of 0 of the LinearLayoutManager.
     */
    private fun scrollToBottom(delay: Long = 0) {
        if (requireView().findViewById<RecyclerView>(R.id.rvMessages) == null) return
        if (delay > 0) {
            requireView().findViewById<RecyclerView>(R.id.rvMessages)
                ?.postDelayed({ scrollToBottom() }, delay)
            return
        }
        val layoutManager =
            (requireView().findViewById<RecyclerView>(R.id.rvMessages)?.layoutManager as? LinearLayoutManager?)
        layoutManager?.scrollToPositionWithOffset(messageAdapter.itemCount - 1, 0)
    }

    /**
     * Records the text before the edit for the comparison in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        beforeText = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        // The emoji pass runs only when the characters differ from the snapshot, so an edit that
        // keeps the same string is not formatted again.
        if (!TextUtils.equals(beforeText, etChat.text.toString()))
            FaceManager.handlerEmojiText(etChat, etChat.text.toString(), true)
        // When gifts are disabled, the send button stays visible no matter what is typed.
        if (giftDisable()) return
        if (etChat.length() > 0) {
            buttonSend.visible()
        } else buttonSend.gone()
    }

    /**
     * The adapter created is a ChatRoomMessageAdapter whose callback is this fragment. That
     * callback is how saveToGallery is reached.
     */
    private fun getAdapter(): MessageAdapter = ChatRoomMessageAdapter().apply {
        callback = this@ChatFragment
    }

    override fun loadHistory(message: Message?) {

    }

    internal fun loginSuccess() {
        viewModel.joinRoom(chatRoomId)
    }

    /**
     * Hides the keyboard and shows the shared panel with only the face page inside it.
     * showGiftPanel does the same for the gift page.
     */
    private fun showFacePanel() {
        KeyboardUtils.hideSoftInput(etChat)
        panel.visible()
        giftPanel.gone()
        facePanel.visible()
    }

    private fun showGiftPanel() {
        KeyboardUtils.hideSoftInput(etChat)
        panel.visible()
        facePanel.gone()
        giftPanel.visible()
    }

    /**
     * The gift panel: pages of gifts; a tap sends that gift to the room's anchor.
     */
    private fun setGifts(gifts: List<Gift>?) {
        // Each page's click sends the chosen gift with the host's roomId. The indicator count is
        // set to the number of pages.
        val pages = RewardPageAdapter(gifts)
        pages.data?.forEach { page ->
            page.setOnItemClickListener { _, position ->
                page.data.getOrNull(position)?.let { GlobalViewModel.sendGift(it, (activity as? RoomActivity)?.roomId) }
            }
        }
        vpGift.adapter = pages
        indicatorAdapter.count = pages.itemCount
    }

    /**
     * In a match room, the support counts of the two sides; a tap supports that side.
     */
    private fun observeHostZan() {
        val room = activity as? RoomActivity
        val fid = UserData.getUser()?.fid?.toString()
        // Support is shown only for a match room (non-empty matchId) with a logged-in user who has
        // a fid. Otherwise the section stays as it is and nothing is requested.
        if (room == null || room.matchId.isNullOrEmpty() || fid == null) return
        val lvZan = requireView().findViewById<View>(R.id.lvZan)
        val tvZanHome = requireView().findViewById<TextView>(R.id.tvZanHome)
        val tvZanAway = requireView().findViewById<TextView>(R.id.tvZanAway)
        lvZan.visible()
        // The check mark marks the side in zan.type (1 is home, 2 is away), and a missing count
        // shows as 0. Example: type 1, home_num 12, guest_num null gives "✓ <homeName> 12" and
        // "<awayName> 0".
        viewModel.hostZanInfo.observe(this, Observer { zan: HostZanInfo ->
            tvZanHome.text = "${if (zan.type == 1) "✓ " else ""}${room.homeName} ${zan.home_num ?: 0}"
            tvZanAway.text = "${if (zan.type == 2) "✓ " else ""}${room.awayName} ${zan.guest_num ?: 0}"
        })
        // Side 1 is home and side 2 is away, which matches the check-mark test above. The current
        // counts are fetched once after this.
        tvZanHome.setOnClickListener { viewModel.hostZan(fid, chatRoomId.toString(), 1) }
        tvZanAway.setOnClickListener { viewModel.hostZan(fid, chatRoomId.toString(), 2) }
        viewModel.checkHostZanInfo(fid, chatRoomId.toString())
    }

    /**
     * Closes the keyboard and every panel together.
     */
    private fun hidePanel() {
        KeyboardUtils.hideSoftInput(etChat)
        panel.gone()
        facePanel.gone()
        giftPanel.gone()
    }

    /**
     * Stores the keyboard height in the panel, so a face or gift panel opened later takes the same
     * height as the keyboard.
     */
    private fun onKeyboardShow(height: Int) {
        panel.layoutParams = panel.layoutParams.apply { this.height = height }
        panel.gone()
        facePanel.gone()
    }

    /**
     * The panel stays open only while the face panel is showing in it.
     */
    private fun onKeyboardHide() {
        //键盘收起
        if (!facePanel.isVisible()) panel.gone()
    }

    /**
     * The path is stored before the empty check, so onGranted can retry with it.
     */
    override fun saveToGallery(path: String?, requestPermission: Boolean) {
        image = path
        if (path.isNullOrEmpty()) return
        // Saving happens at once if the write permission is granted. Otherwise the STORAGE group
        // is requested, but only when requestPermission is true.
        if (PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            viewModel.saveToGallery(path)
        } else {
            if (requestPermission) {
                PermissionUtils.permission("STORAGE").callback(this).request()
            }
        }
    }

    private var image: String? = null
    /**
     * The retry passes false, so a grant cannot start another request.
     */
    override fun onGranted() {
        saveToGallery(image, false)
    }

    override fun onDenied() {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventJoinNty(joinNtyEvent: RoomJoinNtyEvent) {
        (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).gone()
        val animationDrawable: AnimationDrawable? =
                (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
        animationDrawable?.stop()


        // Levels 3, 4 and 5 get their own greeting. Any other level gets the default one. The
        // level is also passed to AutoText with the text.
        val user = joinNtyEvent.user
        var str = "  欢迎 ${user.nickName} 加入聊天室"
        when (user.vipLevel) {
            3 -> {
                str = "  欢迎尊贵的黄金用户 ${user.nickName} 加入聊天室"
            }
            4 -> {
                str = "  欢迎尊贵的铂金用户 ${user.nickName} 加入聊天室"
            }
            5 -> {
                str = "  欢迎尊贵的钻石用户 ${user.nickName} 加入聊天室"
            }
        }
        aUtils?.addText(AutoText(str, user.vipLevel))

        // The flipper is made visible on the first join greeting, and the message list is laid out
        // again around it.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).visible()
        requireView().findViewById<RecyclerView>(R.id.rvMessages).requestLayout()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventJoinRoom(chatJoinEvent: ChatRoomJoinEvent) {
    }

    /**
     * Adds the history, then the marquee ad after it, then scrolls, so the ad sits below the
     * history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventHistoryMessage(historyMessageEvent: ChatRoomHistoryMsgEvent) {

        messageAdapter.addHistory(historyMessageEvent.messageList)
        addMarqueeText()
        scrollToBottom()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventDelMessage(delMsg: ChatRoomDelMsgEvent) {

        // Removes every item whose chatmsgno equals the deleted number, which covers both server
        // messages and local ads.
        for (message in messageAdapter.data) {
            if (message != null && message.chatmsgno == delMsg.msgNo) {
                messageAdapter.removeMessage(message.chatmsgno)
            }
        }
    }

    /**
     * Statuses 2, 4, 5, 6 and 7 show the loading spinner. Any other status hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(netEvent: NetEvent) {
        if (netEvent.status == 2) {
            (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).visible()

            val animationDrawable: AnimationDrawable? =
                    (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            animationDrawable?.start()

        } else if (netEvent.status == 4) {
            (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).visible()

            val animationDrawable: AnimationDrawable? =
                    (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            animationDrawable?.start()

        } else if (netEvent.status == 7) {
            (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).visible()

            val animationDrawable: AnimationDrawable? =
                    (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            animationDrawable?.start()

        } else if (netEvent.status == 6) {
            (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).visible()

            val animationDrawable: AnimationDrawable? =
                    (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            animationDrawable?.start()

        } else if (netEvent.status == 5) {
            (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).visible()

            val animationDrawable: AnimationDrawable? =
                    (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            animationDrawable?.start()
            // Only status 5 also joins the room again.
            login()
        } else {
            (requireView().findViewById<LinearLayout>(R.id.loadingLayout)).gone()

            val animationDrawable: AnimationDrawable? =
                    (requireView().findViewById<ImageView>(R.id.animLoading)).drawable as? AnimationDrawable
            animationDrawable?.stop()
        }
    }

}
