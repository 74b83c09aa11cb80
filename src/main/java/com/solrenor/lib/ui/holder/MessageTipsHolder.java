/*
 * Builds the text of system-notice rows in a chat list from a Message, choosing a branch on its
 * msgtype and writing the result into the chat_tips_tv TextView. Member-joined and recall notices
 * pick a display name in three steps: the message's own nickname, then FIMManager's show name,
 * then the group show name when the chat key is a group, with the last non-empty one winning.
 * Friend-verification and pending-invite notices add a blue clickable span over their last four
 * characters that opens another screen. Any other type is rendered as HTML from the message
 * content.
 */
package com.solrenor.lib.ui.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.chat.AddFriendValidActivity;
import com.solrenor.im.chat.ConfimListActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.MessageResult;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageJoinGroup;
import com.solrenor.lib.entity.MessageTip;
import com.solrenor.lib.entity.MessageTipsReCall;
import com.solrenor.lib.entity.MessageTipsRedBag;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;

public class MessageTipsHolder extends MessageEmptyHolder {
    public MessageTipsHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }


    @Override
    public void layoutViews(Message msg, int position) {
        // The base holder binds first; its inherited chatTimeText field is cleared later by the
        // 10002 branch.
        super.layoutViews(msg, position);
        TextView textView = getTextView(R.id.chat_tips_tv);
        // Visibility is reset on every bind, because the red-packet branch may have set this same
        // view to GONE on an earlier bind.
        textView.setVisibility(View.VISIBLE);
        // joined via invite link
        if (msg.getMsgtype() == 10011) {
            // When the current user is the sender, a fixed first-person sentence is shown and no
            // name lookup happens.
            if (msg.getUid()==UserData.INSTANCE.getUid()) {
                textView.setText("您通过邀请链接加入群聊");
            }else {
                String name = msg.getNickname();
                // Name lookup order: the message nickname, replaced by the FIMManager show name
                // when that is non-empty.
                String nickName = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                if(nickName!=null&&!nickName.isEmpty()){
                    name=nickName;
                }
                // In a group chat the group show name has the last say, so it wins over both
                // earlier names.
                if (FIMUtils.isGroup(msg.getChatkey())){
                    String groupName = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());
                    if(groupName!=null&&!groupName.isEmpty()){
                        name=groupName;
                    }
                }
                // Names longer than eight characters are cut to their first eight; a 10-character
                // name keeps characters 0 to 7. Only this invite-link branch truncates.
                if (name.length() > 8)
                    name = TextUtils.substring(name, 0, 8);
                textView.setText("'" +name + "'通过邀请链接加入群聊");
            }
        // joined via QR code
        }else if (msg.getMsgtype() == 10004) {
            if (msg.getUid()==UserData.INSTANCE.getUid()) {
                textView.setText("您通过扫描二维码加入群聊");
            }else {
                // The tip entity identifies who shared the QR code; it is used below to choose
                // between "your QR code" and the sharer's username.
                MessageTip messageTipInfo = EntityUtil.getMessageTipInfo(msg);
                String name = msg.getNickname();
                String nickName = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                if(nickName!=null&&!nickName.isEmpty()){
                    name = nickName;
                }
                if (FIMUtils.isGroup(msg.getChatkey())){
                    String groupName = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());
                    if(groupName!=null&&!groupName.isEmpty()){
                        name = groupName;
                    }
                }
                if (messageTipInfo != null && messageTipInfo.getUid() == UserData.INSTANCE.getUid()) {
                    textView.setText("" +name + "通过扫描您分享的二维码加入群聊");
                } else {
                    // A null tip or null username leaves the sharer slot empty rather than
                    // printing "null".
                    textView.setText(name+"通过扫描"+(messageTipInfo != null && messageTipInfo.getUsername()!=null?messageTipInfo.getUsername():"")+"分享的二维码加入群聊");
                }
            }
        // recalled message
        }else if (msg.getMsgtype() == 12) {
            // The recall payload is parsed from the content; isRecallOther equal to 1 selects the
            // "cleared" verb, any other value selects "recalled".
            MessageTipsReCall messageReCall = EntityUtil.getMessageTipsReCall(msg.getContent());
            if (messageReCall != null) {
                if (msg.getUid()==UserData.INSTANCE.getUid()) {
                    textView.setText("您" + (messageReCall.isRecallOther == 1 ? "清除" : "撤回") + "了一条消息");
                } else {
                    // The other person's name starts from their cached chat user; when that user
                    // is not found, no text is set in this branch.
                    User user = UserManager.getInstance().getChatUser(msg.getUid());
                    if (user != null){
                        String name = user.getNickName();
                        String nickName = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                        if(nickName!=null&&!nickName.isEmpty()){
                            name = nickName;
                        }
                        if (FIMUtils.isGroup(msg.getChatkey())){
                            String groupName = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());
                            if(groupName!=null&&!groupName.isEmpty()){
                                name = groupName;
                            }
                        }
                        textView.setText( name + (messageReCall.isRecallOther == 1 ? "清除" : "撤回") + "了一条消息");
                    }
                }
            } else {
                // Without a parsable payload the text falls back to "recalled" and starts from the
                // message's nickname instead of a cached user.
                if (msg.getUid()==UserData.INSTANCE.getUid()) {
                    textView.setText("您撤回了一条消息");
                } else {
                    String name = msg.getNickname();
                    String nickName = FIMManager.getInstance().getShowName(msg.getUid(), (int) msg.getChatkey());
                    if(nickName!=null&&!nickName.isEmpty()){
                        name=nickName;
                    }
                    if (FIMUtils.isGroup(msg.getChatkey())){
                        String groupName = GroupMananger.getInstance().getGroupShowName((int) msg.getChatkey(), msg.getUid());
                        if(groupName!=null&&!groupName.isEmpty()){
                            name = groupName;
                        }
                    }
                    textView.setText(name + "撤回了一条消息");
                }
            }
        // red packet received
        }else if (msg.getMsgtype() == 8) {
            Log.i("TAG",msg.getContent());
            MessageTipsRedBag messageRedBag = EntityUtil.getMessageTipsRedBag(msg.getContent());
            String msgText = "";
            // Only packets the current user received or sent produce text; a packet exchanged
            // between two other members leaves msgText empty.
            if (messageRedBag.getRecvuid() == UserData.INSTANCE.getUid()) {
                if (messageRedBag.getSenduid() == UserData.INSTANCE.getUid()) {
                    msgText = "您领取了自己的";
                } else {
                    msgText = "您领取了" + messageRedBag.getSendname() + "的";
                }
            } else {
                if (messageRedBag.getSenduid() == UserData.INSTANCE.getUid()) {
                    msgText = messageRedBag.getRecvname() + "领取了您的";
                }
            }
            // An empty msgText hides the row completely instead of showing a blank line.
            if(!msgText.isEmpty()){
                textView.setText(msgText+"红包");
            }else{
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
        } else if (msg.getMsgtype() == 10008) {
            // The content is displayed after MessageResult.parse has run on the message.
            MessageResult.parse(msg);
            textView.setText(msg.getContent());
        // friend verification request
        }else if (msg.getMsgtype() == 10003){
            // The suffix "发送验证" is four characters, so the span range length-4 to length covers
            // exactly that suffix; for "Alice  发送验证" (length 11) it spans 7 to 11.
            String msgText = msg.getContent()+"  发送验证";
            SpannableStringBuilder build=new SpannableStringBuilder();
            build.append(msgText);
            build.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A uid of 0 makes the click do nothing.
                    if (msg.getUid()!=0) {
                        AddFriendValidActivity.Companion.start(widget.getContext(),0,msg.getUid(),"");
                    }
                }
            }, msgText.length() - 4, msgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The same range is colored #0000FF so the clickable suffix stands out from the rest.
            build.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), msgText.length() - 4, msgText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(build);
            // ClickableSpan receives taps only when the TextView uses a LinkMovementMethod.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        // group invitation awaiting admin approval
        }else if (msg.getMsgtype() == 10001){
            MessageJoinGroup messageJoinGroup = EntityUtil.getMessageJoinGroup(msg.getContent());
            ChatInfo currentChatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
            // Text is cleared first, so users who are neither admin nor host, or lacking group or
            // payload data, see an empty row.
            textView.setText("");
            if(messageJoinGroup != null &&currentChatInfo!=null){
                Group group = FIMManager.getInstance().getGroupsInfo(currentChatInfo.getChatId());
                // The group comes from the chat currently open in ChatManagerKit, not from this
                // message's chat key.
                if(group!=null&&messageJoinGroup.getHoster()!=null&&messageJoinGroup.getUsers()!=null){
                    if(UserData.INSTANCE.isAdmin(group)||UserData.INSTANCE.isHost(group)){
                        String name = messageJoinGroup.getHoster().getNickname();
                        int size=messageJoinGroup.getUsers().size();
                        // A handled invitation shows the count as plain text with no link; for
                        // example three invited users give "…想邀请3位朋友加入群聊".
                        if(messageJoinGroup.isHanded()){
                            textView.setText(name+" 想邀请"+size+"位朋友加入群聊 ");
                        }else{
                            // The trailing "同意邀请" is again four characters, matching the length-4
                            // span range below.
                            String txt=name+" 想邀请"+size+"位朋友加入群聊 同意邀请";
                            SpannableStringBuilder build= new SpannableStringBuilder();
                            build.append(txt);

                            build.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View v) {
                                    // The confirm screen receives the raw content, chat key and
                                    // chat message number so it can handle this specific
                                    // invitation.
                                    ConfimListActivity.Companion.start(v.getContext(),msg.getContent(),msg.getChatkey(),msg.getChatmsgno());
                                }
                            },txt.length()-4,txt.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            build.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")),txt.length()-4,txt.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            textView.setText(build);
                            textView.setMovementMethod(LinkMovementMethod.getInstance());
                        }

                    }
                }
            }
        }else if(msg.getMsgtype() == 10002){
            // Both the time label and the tip are blanked for this type.
            chatTimeText.setText("");
            textView.setText("");
        } else {
            // The fallback treats the content as HTML, so markup in it becomes styled text.
            Spanned sSpanned = Html.fromHtml(msg.getContent());
            textView.setText(sSpanned);
        }
    }

    @Override
    public int getVariableLayout() {
        // Supplies the tip-row layout that holds chat_tips_tv.
        return R.layout.message_adapter_content_tips;
    }

    /**
     * No extra views are initialized; each lookup happens in layoutViews through getTextView.
     */
    @Override
    public void initVariableViews() {

    }
}
