/*
 * Runs the screen for a single conversation, which may be a private chat, a group or a chat room,
 * and is opened through the companion's chat() helper. That helper closes any earlier instance it
 * tracks and passes the conversation settings as intent extras. onCreate reads those extras
 * lazily, sets up the chat layout and title bar, and wires callbacks for screenshots, the mention
 * picker, user long-press and message resend, then restores any saved draft. While the screen is
 * open, EventBus events about groups and the network retitle it or close it. onDestroy unregisters
 * from the bus, saves the draft and refreshes the conversation.
 */
package com.solrenor.im.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.PermissionUtils
import com.solrenor.R
import com.solrenor.im.chat.action.ActionUtil
import com.solrenor.im.common.AskDialog
import com.solrenor.im.detail.ChatDetailActivity
import com.solrenor.im.groupdetail.ChatGroupDetailActivity
import com.solrenor.im.groupdetail.ChatRoomDetailActivity
import com.solrenor.lib.BackgroundTasks
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseTitleBarActivity
import com.solrenor.lib.data.ChatInfo
import com.solrenor.lib.data.UserData
import com.solrenor.lib.db.MessageManager
import com.solrenor.lib.entity.Message
import com.solrenor.lib.entity.User
import com.solrenor.lib.event.CreateGroupEvent
import com.solrenor.lib.event.GroupChangeInfoEvent
import com.solrenor.lib.event.GroupDelMemberEvent
import com.solrenor.lib.event.NetEvent
import com.solrenor.lib.fim.ChatManagerKit
import com.solrenor.lib.fim.FIMUtils
import com.solrenor.lib.gone
import com.solrenor.lib.ui.InputLayout
import com.solrenor.lib.ui.action.MessageAction
import com.solrenor.lib.ui.action.StatusClickListener
import com.solrenor.lib.ui.action.UserLongClickAction
import com.solrenor.lib.ui.action.UserLongClickListener
import com.solrenor.lib.utils.DraftUtil
import com.solrenor.lib.utils.FileUtil
import com.solrenor.lib.utils.MessageInfoUtil
import com.solrenor.lib.utils.ScreenShotHelper
import com.solrenor.lib.utils.ToastUtil
import com.solrenor.lib.vm.DefaultViewModel
import com.solrenor.lib.websocket.MessageUtils
import kotlinx.android.synthetic.main.activity_single_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseTitleBarActivity<DefaultViewModel>() {

    companion object{

        /**
         * Set to the newest instance in onCreate; chat() finishes whichever instance this points
         * to before it starts a new one.
         */
        var chatActivity: ChatActivity?=null
        /**
         * isGroup is worked out from chatId with FIMUtils.isGroup and is not taken from the
         * caller. The nickname is cut to 11 characters, so a 15-character name keeps only its
         * first 11, while a null or shorter name passes through unchanged.
         */
        fun chat(context: Context, chatId:Long, nickname:String?, isChatRoom:Boolean=false, showMore:Boolean=true){
            chatActivity?.finish()
            val isGroup=FIMUtils.isGroup(chatId)
            var nickname=nickname
            // A null nickname counts as length 0 here, so the !! below only runs when nickname is
            // non-null.
            if (nickname?.length?:0>11){
                nickname=nickname!!.substring(0,11)
            }
            val intent= Intent(context, ChatActivity::class.java)
            intent.putExtra("chatId", chatId)
            intent.putExtra("isGroup",isGroup)
            intent.putExtra("nickname",nickname)
            intent.putExtra("isChatRoom",isChatRoom)
            intent.putExtra("showMore",showMore)
            context.startActivity(intent)
        }

    }

    /**
     * Each extra is read from the intent on first use. The showMore default of true matches
     * chat()'s default argument.
     */
    private val chatId:Long by lazy { intent.getLongExtra("chatId",0) }
    private val isGroup:Boolean by lazy { intent.getBooleanExtra("isGroup",false) }
    private val nickname:String? by lazy { intent.getStringExtra("nickname") }
    private val isChatRoom:Boolean by lazy { intent.getBooleanExtra("isChatRoom",false) }
    private val showMore:Boolean by lazy { intent.getBooleanExtra("showMore",true) }
    /**
     * Makes the permission request in onResume run only once per activity instance.
     */
    private var isPermission=false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_single_chat)
        chatActivity=this
        // Uses a fixed title when no nickname was passed.
        setTitle(if (nickname.isNullOrEmpty()) "会话" else nickname)
        Log.i("ChatActivity","onCreate")
        chatLayout.initDefault()
        chatLayout.setChatInfo(ChatInfo(chatId, isGroup,nickname,isChatRoom))
        ActionUtil.initAction(this)
        // The layout's own title bar is hidden, so the activity's titleBar is the only one the
        // user sees.
        chatLayout.titleBar.gone()

        // The info icon checks chat room first, then group, then private. For a private chat the
        // other party's id is taken from chatId and the current user's uid.
        if (showMore) {
            titleBar.addIconMenu(R.mipmap.icon_info) {
                if (isChatRoom){  //聊天室
                    ChatRoomDetailActivity.start(this@ChatActivity,chatId)
                }else{
                    if (isGroup) {  //群聊
                        ChatGroupDetailActivity.chat(this@ChatActivity, chatId, nickname)
                    } else {  //单聊
                        ChatDetailActivity.start(this@ChatActivity, chatId, FIMUtils.getOtherId(chatId, UserData.uid).toLong())
                    }
                }
            }
        }

        chatLayout.inputLayout.disableSendFileAction(true)
        //是否接收截屏信息
        MessageUtils.msg_get_screenshot(chatId)
        ScreenShotHelper.get().setScreenShotListener(object : ScreenShotHelper.OnScreenShotListener {
            override fun onShot(data: String?) {
                if (FIMManager.getInstance().isScreenShotConversation(chatId)){
                    // The notice is built with message type 10006 and sent on the group or private
                    // channel, whichever FIMUtils.isGroup(chatId) picks.
                    val msg=MessageInfoUtil.buildMessage(10006 ,
                        MessageInfoUtil.buildScreenShotText(UserData.uid, 0),
                        chatId
                    )
                    if (FIMUtils.isGroup(chatId)) {
                        MessageUtils.msg_send_group_msg(msg);
                    } else {
                        MessageUtils.msg_send_private_msg(msg);
                    }
                }
            }
        })

        // Paired with unregister in onDestroy; the @Subscribe handlers below only receive events
        // between the two calls.
        EventBus.getDefault().register(this)

        chatLayout.inputLayout.setStartActivityListener(object: InputLayout.onStartActivityListener {
            override fun onStartGroupMemberSelectActivity() {
                // The member picker only opens for group conversations; in private chats the
                // request is ignored.
                if (FIMUtils.isGroup(chatId)) {  //是群聊
                    // This request code is the one onActivityResult reads to insert the chosen
                    // mention.
                    ATSelectUserActivity.start(this@ChatActivity, ATSelectUserActivity.REQUEST_CODE_AT, chatId)
                }
            }

            override fun handleStartGroupLiveActivity(): Boolean {
                return false
            }
        })

        UserLongClickAction.getInstance().setUserLongClickListener(object : UserLongClickListener {
            override fun onClickUser(view: View?, sendId: Int) {
                // Long-pressing a sender inserts an @mention of that user through showAt.
                showAt(sendId)
            }
        })

        MessageAction.getInstance().setStatusClickListener(object : StatusClickListener {
            override fun sendMessageAgain(message: Message) {
                this@ChatActivity.sendMessageAgain(message)
            }
        })

       // The draft is restored after the input listeners are in place, and the keyboard is raised
       // only when a draft exists.
       showDraft()

        titleBar.ivBack.setOnClickListener {
            // The chat info is cleared from the layout before finishing when the back icon is
            // used.
            chatLayout.setChatInfo(null)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i("ChatActivity","onDestroy")
        EventBus.getDefault().unregister(this)
        // This runs on every destroy, including when chat() finishes this instance to open another
        // conversation.
        DraftUtil.saveDraft()
        FIMManager.getInstance().updateConversation(chatId)  //刷新消息
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // ActionUtil's results are handed back to it, and REQUEST_CODE_AT results come from the
        // member picker.
        if (requestCode == ActionUtil.requestCode) {
            ActionUtil.handleActionResult(requestCode, resultCode, data);
        } else if (requestCode == ATSelectUserActivity.REQUEST_CODE_AT) {
            // An atAll value of 0 means one user, identified by uid, was picked. Any other value
            // inserts a placeholder user with id 0 for everyone. If getUser returns null for the
            // picked uid, the method returns with no text added and no keyboard shown.
            if (data != null) {
                val atAll = data.getIntExtra("atAll", 0);
                val uid = data.getIntExtra("uid", 0);
                if (atAll == 0) {  //0表示没有选择@所有人，uid表示选择谁
                    val seluser = FIMManager.getInstance().getUser(uid.toLong()) ?: return
                    var nickname = FIMManager.getInstance().getAlias(uid);
                    // The alias is preferred and stored on the user; the user's nickName is the
                    // fallback for the text that gets inserted.
                    if (!nickname.isNullOrEmpty()) {
                        seluser.setAlias(nickname);
                    } else {
                        nickname = seluser.nickName;
                    }
                    ChatManagerKit.getInstance().addUser(seluser);

                    chatLayout.inputLayout.inputText.append("$nickname ")
                } else {   //@所有人
                    val seluser = User();
                    seluser.setId(0);
                    seluser.setNickName("@所有人");
                    ChatManagerKit.getInstance().addUser(seluser);
                    chatLayout.inputLayout.inputText.append("所有人 ")
                }
                // After returning from the picker, the soft keyboard is shown 200 ms later instead
                // of straight away.
                BackgroundTasks.getInstance().postDelayed(object : Runnable {
                    override fun run() {
                        chatLayout.inputLayout.showSoftInput()
                    }
                }, 200);
            }
        }
    }

    //重发消息
    private fun sendMessageAgain(message: Message) {
        // Asks before resending. On confirm, the failed copy is removed from the database and from
        // ChatManagerKit, and its id and clientkey are cleared. File, image, video and audio
        // messages (types 15, 4, 3 and 2) are sent again from their local path through FIMUtils,
        // or a toast is shown if the path is empty. Any other type resends the same object.
        AskDialog.show(
            this,
            R.string.ask_title_unsubscribe_anchor,
            R.string.reSendMessage,
            R.string.cancel,
            R.string.confirm,
            object : AskDialog.Callback {
                override fun onPositive() {
                    MessageManager.getInstance().removeMessageById(message.id)
                    ChatManagerKit.getInstance().removeMessageById(message.chatkey, message.id);

                    // With both keys null, the resent object is no longer tied to the entry that
                    // was just removed.
                    message.id = null;
                    message.clientkey = null;

                    if (message.getMsgtype() == 15) {
                        val file = message.messageInfo;
                        if (file != null && !TextUtils.isEmpty(file.path)) {
                            FIMUtils.sendFile(FileUtil.getUriFromPath(file.path));
                        } else {
                            ToastUtil.toastShortMessage("文件已不存在");
                        }
                    } else if (message.getMsgtype() == 4) {
                        val image = message.messageInfo;
                        if (image != null && !TextUtils.isEmpty(image.path)) {
                            FIMUtils.sendImage(FileUtil.getUriFromPath(image.path));
                        } else {
                            ToastUtil.toastShortMessage("文件已不存在");
                        }
                    } else if (message.getMsgtype() == 3) {
                        val video = message.messageInfo;
                        if (video != null && !TextUtils.isEmpty(video.path)) {
                            val height = video.height;
                            val width = video.width;
                            val size = video.size;
                            val duration = video.time;

                            // A video resend carries over the stored duration, width, height and
                            // size, as well as the file URI.
                            FIMUtils.sendVideo(FileUtil.getUriFromPath(video.path),duration,width,height,size);
                        } else {
                            ToastUtil.toastShortMessage("文件已不存在");
                        }
                    } else if (message.getMsgtype() == 2) {
                        val audio = message.messageInfo;
                        if (audio != null && !TextUtils.isEmpty(audio.path)) {
                            FIMUtils.sendAudio(FileUtil.getUriFromPath(audio.path), audio.time);
                        } else {
                            ToastUtil.toastShortMessage("文件已不存在");
                        }
                    } else {
                        // Chat room is decided from ChatManagerKit's current chat info. Group
                        // versus private is decided from the message's own chatkey. For example, a
                        // text message in a group that is not a chat room goes through
                        // msg_send_group_msg.
                        val chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
                        if (chatInfo != null && chatInfo.isChatRoom()) {
                            MessageUtils.msg_send_chatroom_msg(message);
                        } else if (FIMUtils.isGroup(message.chatkey)) {
                            MessageUtils.msg_send_group_msg(message);
                        } else {
                            MessageUtils.msg_send_private_msg(message);
                        }
                    }
                }

                override fun onNegative() {

                }
            })
    }

    /**
     * Unlike the picker path, this one adds the "@" itself. If no user is found for uid, nothing
     * happens.
     */
    private fun showAt(uid: Int) {
        val seluser = FIMManager.getInstance().getUser(uid.toLong());
        if (seluser != null) {
            var alias = FIMManager.getInstance().getAlias(uid);
            if (!alias.isNullOrEmpty()) {
                seluser.setAlias(alias);
            } else {
                alias = seluser.getNickName();
            }
            ChatManagerKit.getInstance().addUser(seluser);
            chatLayout.inputLayout.inputText.append("@$alias ")

            BackgroundTasks.getInstance().postDelayed(object : Runnable {
                override fun run() {
                    chatLayout.inputLayout.showSoftInput()
                }
            }, 200);
        }
    }

    private fun showDraft() {
        // Appends any stored draft for this chatId to the input and raises the keyboard after 200
        // ms.
        val draftText = DraftUtil.getDraft(chatId);
        if (!draftText.isNullOrEmpty()) {
            chatLayout.inputLayout.inputText.append(draftText)
            BackgroundTasks.getInstance().postDelayed(object : Runnable {
                override fun run() {
                    chatLayout.inputLayout.showSoftInput()
                }
            }, 200);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCreateGroupEvent(createGroupEvent: CreateGroupEvent) {
        // A new group closes this screen only when ActionUtil has no tempMessage pending.
        if (ActionUtil.tempMessage == null) {
            finish();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventChangeInfo(event: GroupChangeInfoEvent) {
        // The title changes only for result 1 and only when the event's groupId matches this chat.
        if (event.result == 1 && chatId == event.groupId) {
            setTitle(event.groupName)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDelMemberEvent(event: GroupDelMemberEvent) {
        // Result 2 closes the screen when this user left the group shown here.
        if (event.result == 2 && event.groupId == chatId) {
            finish();
        }
    }


    //更新标题
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNetEvent(event: NetEvent) {
        // Status 6 or 7 shows a disconnected title, 1 or 5 restores the nickname, and 2 or 4 shows
        // a connecting title. Any other status leaves the title as it is.
        when (event.status) {
            6,7 -> {
                setTitle("未连接")
            }
            1,5 -> {
                setTitle(nickname)
            }
            2,4 -> {
                setTitle("连接中...")
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // The flag is set before the request is made, so even a denial is not asked again on later
        // resumes of this instance. A denial only shows a toast, and granting does nothing further
        // here.
        if (!isPermission) {
            isPermission = true
            PermissionUtils.permission("STORAGE", "CAMERA", "MICROPHONE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {

                    }

                    override fun onDenied() {
                        ToastUtil.toastShortMessage("您已拒绝开启拍摄，图片和文件权限。");
                    }
                }).request()
        }
    }

}
