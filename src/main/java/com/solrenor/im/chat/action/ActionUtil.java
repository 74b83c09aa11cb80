/*
 * Builds the action menu for a tapped chat message and carries out the chosen action. initAction
 * stores the activity and routes ActionManager message clicks to handleMessageClick, which picks
 * copy, forward, delete, clear and recall from the message type, status, age and the user's group
 * role. handleMsgAction then performs the picked action. Forward keeps the message in a static
 * field and opens a picker, whose result must be handed to handleActionResult to send the copies.
 * initAction must run before a forward, because the picker is started from the stored activity.
 */
package com.solrenor.im.chat.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrenor.im.detail.RecommCardActivity;
import com.solrenor.im.util.ClipboardUtil;
import com.solrenor.lib.FIMKitConfigs;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.ui.action.ActionDropDown;
import com.solrenor.lib.ui.action.ActionListener;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.ui.action.MessageClickListener;
import com.solrenor.lib.utils.MessageInfoUtil;
import com.solrenor.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ActionUtil {

    /**
     * Request code for the forward picker, matched again in handleActionResult.
     */
    public static final int requestCode = 999;

    /**
     * Static state shared across calls: activity is set by initAction, and tempMessage holds the
     * message being forwarded between handleMsgAction and handleActionResult.
     */
    public static Activity activity;
    public static Message tempMessage;

    public static void initAction(Activity activity){
        ActionUtil.activity = activity;
        ActionManager.getInstance().setMessageClickListener(new MessageClickListener() {
            @Override
            public void onClickMessage(View v, Message msg) {
                handleMessageClick(v, msg);
            }
        });
    }

    /**
     * These labels are both shown in the drop-down and used by handleMsgAction to dispatch, so
     * changing one changes both.
     */
    public static final String ACTION_COPY = "复制";
    public static final String ACTION_FORWARD = "转发";
    public static final String ACTION_DEL = "删除";
    public static final String ACTION_CLEAR = "清除";
    public static final String ACTION_RECALL = "撤回";

    public static void handleMessageClick(View v, Message msg){

        ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        boolean canCopy = msg.getMsgtype() == 1
                || msg.getMsgtype() == 16;
        boolean canDelMsg = canDelMessage(msg);
        boolean canDelByAdmin = false;
        boolean canForward = true;
        boolean canRecall = canRecall(msg);

        // In a chat room, every user gets the clear action. In other chats only the group host
        // and admins get it, and only for group chat keys.
        if (!chatInfo.isChatRoom()){
            if (FIMUtils.isGroup(msg.getChatkey())){
                Group groupsInfo = FIMManager.getInstance().getGroupsInfo(msg.getChatkey());
                if (UserData.INSTANCE.isHost(groupsInfo)){
                    canDelByAdmin = true;
                } else if (UserData.INSTANCE.isAdmin(groupsInfo)){
                    canDelByAdmin = true;
                }
            }
        } else {
            canDelByAdmin = true;
        }

        // system messages (type 100 and above) cannot be forwarded
        if (msg.getMsgtype() >= 100){
            canForward = false;
        }

        // On top of the system types, these listed types are also kept from forwarding; type 16
        // can be copied but not forwarded.
        switch (msg.getMsgtype()){
            case 2:
            case 5:
            case 8:
            case 10:
            case 12:
            case 13:
            case 14:
            case 16:
            case 17:
                canForward = false;
                break;
        }

        List<String> actions = new ArrayList<>();
        if (canCopy){
            actions.add(ACTION_COPY);
        }

        if (canForward){
            actions.add(ACTION_FORWARD);
        }

        // Delete, clear and recall are offered only for group chat keys, so other chats get at
        // most copy and forward, and the list may be empty.
        if (FIMUtils.isGroup(msg.getChatkey())){
            if (canDelMsg){
                actions.add(ACTION_DEL);
            }
            if (canDelByAdmin){
                actions.add(ACTION_CLEAR);
            }
            if (canRecall){
                actions.add(ACTION_RECALL);
            }
        }


        // The chat id passed back to the listener is that of the chat that was current when the
        // menu was built.
        ActionDropDown.showDropDown(v.getContext(), actions, msg, chatInfo.getChatId(), v, new ActionListener() {
            @Override
            public void handleAction(String name, Message msg, long chatid) {
                handleMsgAction(name, msg, chatid);
            }
        });

    }

    public static void handleMsgAction(String action, Message msg, long chatid){
        if (ACTION_COPY.equals(action)){
            if (msg.getMsgtype() == 1){
                ClipboardUtil.copyText(msg.getContent());
                ToastUtil.toastLongMessage("复制成功");
            }
        } else if (ACTION_DEL.equals(action)){
            // A message with a positive local id is deleted by that id; otherwise its chat message
            // number identifies it.
            if (msg.getId() > 0){
                FIMManager.getInstance().delMessageById(chatid, msg.getId());
            } else {
                FIMManager.getInstance().delMessage(chatid, msg.getChatmsgno());
            }
        } else if (ACTION_CLEAR.equals(action)){
            // In a chat room the message is removed through the chat-room call, with the chat key
            // narrowed to int. Elsewhere the same Message object is rewritten into a type 12
            // recall with flag 1 and sent.
            if (ChatManagerKit.getInstance().getCurrentChatInfo().isChatRoom()){
                FIMManager.getInstance().delChatRoomMsg((int) msg.getChatkey(), msg.getChatmsgno());
            } else {
                msg.setMsgtype(12);
                msg.setContent(MessageInfoUtil.buildRecallMessage(1, msg.getChatmsgno()));
                FIMManager.getInstance().sendMessage(msg);
            }
        } else if (ACTION_RECALL.equals(action)){
            // Recall rewrites the caller's Message in place into type 12 with flag 0 and sends it,
            // so the object no longer holds its original type and content.
            msg.setMsgtype(12);
            msg.setContent(MessageInfoUtil.buildRecallMessage(0, msg.getChatmsgno()));
            FIMManager.getInstance().sendMessage(msg);
        } else if (ACTION_FORWARD.equals(action)){
            // The message is kept until the forward picker returns its result to
            // handleActionResult with the same request code.
            tempMessage = msg;
            RecommCardActivity.Companion.start(activity, requestCode);
        }
    }

    public static void handleActionResult(int rCode, int code, Intent data){
        // Ignored unless the request code matches, a message is pending and data is present;
        // clearing tempMessage afterwards makes a repeated result do nothing.
        if (rCode == requestCode && tempMessage != null && data != null){
            List<String> chatIds = data.getStringArrayListExtra("chatId");
            // Each "chatId" string is parsed as a long, and a new message with the pending type
            // and content is sent to it; for example, ["12","34"] sends two copies. A non-numeric
            // entry throws NumberFormatException.
            for (String s : chatIds) {
                long chatId = Long.parseLong(s);
                Message newMsg = MessageInfoUtil.buildMessage(tempMessage.getMsgtype(),
                        tempMessage.getContent(), chatId);
                FIMManager.getInstance().sendMessage(newMsg);
            }
            tempMessage = null;
        }
    }

    public static boolean canDelMessage(Message msg){
        // Type 5 and types 100 and 102 can always be deleted. Any other message needs a status of
        // at most 3, or a server-time age over 120; for example, server time 1000 and message time
        // 850 give 150, which allows deletion.
        if (msg.getMsgtype() == 5){
            return true;
        }
        if (msg.getMsgtype() == 100 ||
             msg.getMsgtype() == 102){
            return true;
        }
        if (msg.getStatus() <= 3) {
            return true;
        } else {
            return FIMKitConfigs.getConfigs().getGeneralConfig().getServer_time() - msg.getMsgtime() > 120;
        }
    }

    /**
     * Recall needs the user's own message, status 2, and an age under 12000 by server time; for
     * example, message time 1000 and server time 12999 give 11999, which still allows it.
     */
    public static boolean canRecall(Message msg){
        return msg.getUid() == UserData.INSTANCE.getUid() &&
                msg.getStatus() == 2 &&
                FIMKitConfigs.getConfigs().getGeneralConfig().getServer_time() -
                        msg.getMsgtime() < 12000L;
    }

}
