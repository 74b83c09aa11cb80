/*
 * Shows a chat member's profile and the actions on it: private and voice chat, remark, complaint,
 * blacklist, deleting, inviting and sharing the member as a card. The member is identified by the
 * userId, fid and phoneNum intent extras. onCreate draws the cached User, asks FIMManager for
 * fresh data and registers on EventBus, so UserInfoEvent and AliasChangeEvent redraw the views
 * through refreshUserInfo. refresh draws from the cache by userId alone, while refreshUserInfo
 * uses userInfo and also hides actions for oneself or for non-friends. The EventBus registration
 * made in onCreate is undone in onDestroy.
 */
package com.solrenor.im.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.solrenor.R
import com.solrenor.im.chat.AddFriendValidActivity
import com.solrenor.im.chat.ChatActivity
import com.solrenor.im.chat.VoiceChatActivity
import com.solrenor.im.chat.VoiceViewModel
import com.solrenor.im.common.AskDialog
import com.solrenor.lib.FIMManager
import com.solrenor.lib.FUIKit
import com.solrenor.lib.gone
import com.solrenor.lib.loadRound
import com.solrenor.lib.visible
import com.solrenor.lib.activity.BaseTitleBarActivity
import com.solrenor.lib.activity.PhotoPagerActivity
import com.solrenor.lib.data.AgoraToken
import com.solrenor.lib.data.UserData
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.AliasChangeEvent
import com.solrenor.lib.event.UserInfoEvent
import com.solrenor.lib.utils.MediaUtil
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.TimeUtil
import com.solrenor.lib.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_fr_member_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.Observer

class MemberDetailActivity : BaseTitleBarActivity<VoiceViewModel>() {

    /**
     * Latest profile, first from the cache and then replaced by matching UserInfoEvent; while
     * null, actions fall back to userId.
     */
    private var userInfo: User? = null
    /**
     * A missing extra reads as 0, which chat and getUserInfo treat as "no id given".
     */
    private val userId: Long by lazy { intent.getLongExtra("userId", 0) }
    private val fid: Long by lazy { intent.getLongExtra("fid", 0) }
    private val phoneNum: String? by lazy { intent.getStringExtra("phoneNum") }

    companion object {
        /**
         * A null userId or fid leaves the reader's getLongExtra at its default of 0;
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen.
         */
        fun start(context: Context, userId: Long?, fid: Long?, phoneNum: String?) {
            val intent = Intent(context, MemberDetailActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("fid", fid)
            intent.putExtra("phoneNum", phoneNum)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_member_detail)
        // Cached copy drawn before any fresh data arrives; it may be null.
        userInfo = FIMManager.getInstance().getUser(userId)
        privateChat.setOnClickListener(this::chat)
        remark.setOnClickListener { RemarkMdyActivity.start(this, userInfo?.id ?: userId) }
        complaint.setOnClickListener { ComplainActivity.start(it.context, userInfo?.id ?: userId) }
        delFriend.setOnClickListener { delFriend() }
        ivChatHead.setOnClickListener {
            userInfo?.headUrl?.let { headUrl ->
                PhotoPagerActivity.start(arrayListOf(headUrl), 0)
            }
        }
        inviteFriend.setOnClickListener { view ->
            userInfo?.let {
                AddFriendValidActivity.start(view.context, uid = it.id, fid = it.fid, phoneNum = userInfo?.phone)
            }
        }
        recommFriend.setOnClickListener { showSelector() }
        chatPrivate.setOnClickListener(this::chat)
        imgChat.setOnClickListener(this::chat)
        privateChat.setOnClickListener(this::chat)
        soundChat.setOnClickListener {
            callUser()
        }
        // Asks by phone, id and FID; toInt keeps only the low 32 bits of each Long id.
        // onEventUserInfo accepts a user matching any of the three.
        FIMManager.getInstance().getUserInfo(phoneNum, userId.toInt(), fid.toInt(), 0)
        EventBus.getDefault().register(this)
        joinBlack.switchView.setOnClickListener {
            FIMManager.getInstance().setBlackList((userInfo?.id ?: userId).toInt(), joinBlack.switchView.isChecked)
        }
        // Set from the stored state at once; refreshUserInfo sets it again once a profile is
        // known.
        joinBlack.switchView.isChecked = FIMManager.getInstance().isBlackUser((userInfo?.id ?: userId).toInt())
        refresh()
        // refreshUserInfo dereferences userInfo with !!, so it runs here only when the cache
        // returned a user.
        userInfo?.let { refreshUserInfo() }
    }

    /**
     * 语音通话
     */
    private fun callUser() {
        val targetUid = userInfo?.id ?: userId
        // The same key names the token request and the voice chat, so both sides of a call derive
        // it from the two uids.
        val chatKey = FUIKit.createChatKey(targetUid, UserData.uid)
        viewModel.getAgoraToken(chatKey)?.subscribe(object : Observer<AgoraToken?> {
            override fun onCompleted() {}
            override fun onError(e: Throwable) {
                MediaUtil.stop()
                ToastUtil.toastShortMessage("通话线路不通，请稍后重新试试")
            }

            override fun onNext(t: AgoraToken?) {
                // Only a non-null reply with ret 0 opens the call; any other reply shows the same
                // toast as onError, which also stops MediaUtil.
                if (t != null && t.ret == 0) {
                    toVoiceChat(targetUid, chatKey, callType = 0, token = t.token)
                } else {
                    ToastUtil.toastShortMessage("通话线路不通，请稍后重新试试")
                }
            }
        })
    }


    private fun toVoiceChat(anchorId: Long, chatKey: Long, callType: Int, token: String) {
        VoiceChatActivity.start(this@MemberDetailActivity, anchorId, callType, token, chatKey)
    }

    private fun showSelector() {
        // The selection comes back through onActivityResult, matched by requestCode 888.
        RecommCardActivity.start(this, requestCode = requestCode)
    }

    private fun getUserInfo(): User? {
        // The local userId shadows the field: when the extra is 0, the loaded userInfo id is used,
        // and with neither, null is returned and no card is sent.
        val userId = if (userId == 0L) userInfo?.id else userId
        return if (userId != null) {
            FIMManager.getInstance().getUser(userId)
        } else {
            null
        }
    }

    private val requestCode = 888
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && data != null) {
            // Each entry is parsed with toLong; a non-numeric entry throws NumberFormatException
            // and stops the remaining sends.
            val extra = data.getStringArrayListExtra("chatId")
            if (extra != null) {
                val userData = getUserInfo()
                userData?.let {
                    for (value in extra) {
                        val chatId = value.toLong()
                        // One type 7 member-card message is built per selected chat, so picking
                        // two chats sends two cards.
                        val card = MessageInfoUtil.buildMessage(7, MessageInfoUtil.buildMemberCard(it.fid, it.id, it.nickName, it.headUrl), chatId)
                        FIMManager.getInstance().sendMessage(card)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun refreshUserInfo() {
        ivChatHead.loadRound(userInfo!!.headUrl)
        frId.text = "FID: ${userInfo!!.fid}"
        // A lastlogouttime of 0, or viewing oneself, counts as online; otherwise seconds become
        // milliseconds, e.g. 1000 becomes 1000000.
        if (userInfo!!.lastlogouttime == 0 || UserData.isMe(userId)) {
            frStatus.text = "[在线]"
        } else {
            val time = userInfo!!.lastlogouttime.toLong() * 1000
            frStatus.text = "[离线]${TimeUtil.format(time)}在线"
        }
        val alias = FIMManager.getInstance().getAlias(userInfo!!.id.toInt())
        // With a non-empty alias, the alias is the title and the nickname moves to a second line.
        // The remark row shows userInfo.alias, which onEventAliasModify updates.
        if (alias != null && alias.isNotEmpty()) {
            chat_group_name.text = "$alias  "
            chat_group_nick.visible()
            chat_group_nick.text = "昵称：${userInfo!!.nickName}  "
            remark.setEndTitle(userInfo!!.alias)    // 备注名添加
        } else {
            chat_group_name.text = "${userInfo!!.nickName}  "
            chat_group_nick.gone()
        }
        if (userInfo!!.userType == 1) {
            chat_group_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_zhubo, 0)
        }
        // Oneself loses remark, voice and delete; a non-friend loses every friend-only action and
        // gets the invite button. For friends, the layout's visibility stays as it is.
        if (UserData.isMe(userInfo!!.id)) {
            remark.gone()
            soundChat.gone()
            delFriend.gone()
        } else if (!FIMManager.getInstance().isMyFriend(userInfo!!.id)) {
            recommFriend.gone()
            delFriend.gone()
            joinBlack.gone()
            complaint.gone()
            chatPrivate.gone()
            soundChat.gone()
            inviteFriend.visible()
        }
        joinBlack.switchView.isChecked = FIMManager.getInstance().isBlackUser(userInfo!!.id.toInt())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(event: UserInfoEvent) {
        // An event is ignored only if it matches none of id, FID or phone, and phone counts only
        // when given. For example, with userId 0 and fid 42, an event for FID 42 is accepted.
        if (userId != event.user.id && fid != event.user.fid.toLong() && (phoneNum.isNullOrEmpty() || phoneNum != event.user.phone)) return
        userInfo = event.user
        refreshUserInfo()

    }

    private fun chat(view: View) {
        // With no userId extra, the chat needs a loaded userInfo; without one, chatId stays null
        // and nothing opens.
        val chatId: Long? = if (userId == 0L) {
            userInfo?.let { FUIKit.createChatKey(it.id, UserData.uid) }
        } else {
            FUIKit.createChatKey(userId, UserData.uid)
        }
        // The title falls back to the cached nickname, then to an empty string.
        val title: String = if (userInfo != null) {
            "${userInfo!!.nickName}"
        } else {
            val user = FIMManager.getInstance().getUser(userId)

            user?.nickName ?: ""
        }
        chatId?.let { ChatActivity.chat(view.context, it, title) }
    }


    private fun delFriend() {
        // Only the positive button deletes; cancelling does nothing.
        AskDialog.show(this, R.string.ask_title_unsubscribe_anchor, R.string.ask_content_delete_friend, R.string.cancel, R.string.confirm, object : AskDialog.Callback {
            override fun onPositive() {
                confirmDelFriend()
            }

            override fun onNegative() {
            }
        })
    }

    private fun confirmDelFriend() {
        // Deletion is requested and the screen closes without waiting for a result.
        FIMManager.getInstance().deleteFriend((userInfo?.id ?: userId).toInt())
        finish()
    }

    private fun refresh() {
        val userData = FIMManager.getInstance().getUser(userId)
        // Draws only when the cache holds exactly userId; a missing user returns here and leaves
        // the views to refreshUserInfo.
        if (userData?.id != userId) return
        ivChatHead.loadRound(userData.headUrl)
        frId.text = "FID: ${userData.fid}"
        if (userData.lastlogouttime == 0 || UserData.isMe(userId)) {
            frStatus.text = "[在线]"
        } else {
            val time = userData.lastlogouttime.toLong() * 1000
            frStatus.text = "[离线]${TimeUtil.format(time)}在线"
        }
        val alias = FIMManager.getInstance().getAlias(userId.toInt())
        if (alias != null && alias.isNotEmpty()) {
            chat_group_name.text = "$alias  "
            chat_group_nick.visible()
            chat_group_nick.text = "昵称：${userData.nickName}  "
            remark.setEndTitle(alias)    // 备注名添加
        } else {
            chat_group_name.text = "${userData.nickName}  "
            chat_group_nick.gone()
        }
        if (userData.userType == 1) {
            chat_group_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_zhubo, 0)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventAliasModify(event: AliasChangeEvent) {
        // Events without a user are dropped before the id check.
        if (event.user == null) return
        if (event.user.id != userId) return
        // The alias is applied only once userInfo has loaded; the member is matched on userId
        // only, not on FID or phone number.
        val info = userInfo ?: return
        info.alias = event.user.alias
        refreshUserInfo()
    }
}
