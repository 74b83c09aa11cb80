/*
 * Shared binding for bubble-style messages with an avatar. The constructor caches the row's common
 * views. After the parent's timestamp and long-press setup, layoutViews picks the avatar and
 * display name, mirrors the row for own versus received messages, and sets the sending, failed and
 * read indicators from the message status and age. It then attaches avatar and retry handlers and
 * finally calls layoutVariableViews so the subclass fills its own content last. If there is no
 * current chat, binding stops before the avatar is set, and the subclass content is not bound.
 */
package com.solrenor.lib.ui.holder;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.im.groupdetail.ChatMemberDetailActivity;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.GroupMananger;
import com.solrenor.lib.db.UserManager;
import com.solrenor.lib.entity.Group;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.ui.action.MessageAction;
import com.solrenor.lib.ui.action.UserLongClickAction;
import com.solrenor.lib.ui.gatherimage.UserIconView;
import com.solrenor.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class MessageContentHolder extends MessageEmptyHolder {

    public UserIconView leftUserIcon;
    public UserIconView rightUserIcon;
    public TextView usernameText;

    public LinearLayout msgContentLinear;
    public ImageView statusImage;
    public ProgressBar sendingProgress;
    public TextView isReadText;
    public TextView unreadAudioText;

    /**
     * The parent constructor has already inflated the subclass layout and called
     * initVariableViews, so subclass view setup cannot rely on these fields.
     */
    public MessageContentHolder(View itemView,BaseAdapter adapter) {
        super(itemView,adapter);
        leftUserIcon = (UserIconView) getView(R.id.left_user_icon_view);
        rightUserIcon = (UserIconView) getView(R.id.right_user_icon_view);
        usernameText = getTextView(R.id.user_name_tv);
        msgContentLinear = (LinearLayout) getView(R.id.msg_content_ll);

        statusImage = getImageView(R.id.message_status_iv);
        sendingProgress = (ProgressBar) getView(R.id.message_sending_pb);
        isReadText = getTextView(R.id.is_read_tv);
        unreadAudioText = getTextView(R.id.audio_unread);
    }

    @Override
    public void layoutViews(final Message msg, int position) {
        super.layoutViews(msg, position);

        UserIconView leftUserIcon = (UserIconView) getView(R.id.left_user_icon_view);
        UserIconView rightUserIcon = (UserIconView) getView(R.id.right_user_icon_view);
        TextView usernameText = getTextView(R.id.user_name_tv);
        // Prefers the cached chat user's head URL, falling back to the URL carried on the message.
        List<Object> imgUrls=new ArrayList<Object>();

        User user=UserManager.getInstance().getChatUser(msg.getUid());
        if(user!=null){
            imgUrls.add(user.getHeadUrl());
        }
        else{
            imgUrls.add(msg.getHeadurl());
        }
        ChatInfo chatInfo=ChatManagerKit.getInstance().getCurrentChatInfo();
        if(chatInfo==null){
            Log.i("TAG","chatInfo=====is ll");
            return;
        }
        // Name precedence is group nickname, then alias from FIMManager, then the message
        // nickname: with nickname A, alias B and group name C the label is C, and with an empty
        // group name it is B.
        String alias = msg.getNickname();
        String markName = FIMManager.getInstance().getAlias(msg.getUid());
        String groupNickName=GroupMananger.getInstance().getGroupShowName((int)chatInfo.getChatId(), msg.getUid());
        if(markName!=null&&!markName.isEmpty())alias=markName;
        if(groupNickName!=null&&!groupNickName.isEmpty())alias=groupNickName;
        // The unused side's icon is INVISIBLE rather than GONE so it keeps its space; the name
        // shows only for others' messages in group chats.
        if (msg.getIsSelf()) {
            rightUserIcon.setIconUrls(imgUrls);
            rightUserIcon.setVisibility(View.VISIBLE);
            leftUserIcon.setVisibility(View.INVISIBLE);
            usernameText.setGravity(Gravity.RIGHT);
            msgContentFrame.setBackgroundResource(R.drawable.chat_bubble_myself);
            usernameText.setVisibility(View.GONE);
        } else {
            leftUserIcon.setIconUrls(imgUrls);
            leftUserIcon.setVisibility(View.VISIBLE);
            rightUserIcon.setVisibility(View.INVISIBLE);
            usernameText.setGravity(Gravity.LEFT);
            msgContentFrame.setBackgroundResource(R.drawable.chat_other_bg);
            if(chatInfo.isGroup()){
                usernameText.setText(alias);
                usernameText.setVisibility(View.VISIBLE);
            }
            else {
                usernameText.setVisibility(View.GONE);
            }
        }

        // Resets recycled indicators before the status rules; MessageAudioHolder may show the
        // unread badge again in layoutVariableViews.
        sendingProgress.setVisibility(View.GONE);
        getTextView(R.id.audio_unread).setVisibility(View.GONE);
        getImageView(R.id.message_status_iv).setVisibility(View.GONE);



        //判断消息发送方
        if (msg.getIsSelf()) {
            //如果是正在发送的消息
            if (msg.getStatus() == 1) {
                sendingProgress.setVisibility(View.VISIBLE);
            }else {
                sendingProgress.setVisibility(View.GONE);
            }
        }else {
            sendingProgress.setVisibility(View.GONE);
        }


        //消息已读未读
        if (msg.getIsSelf()) {
            // The read label appears only on own messages in one-to-one chats; isRead 1 reads as
            // read, anything else as unread.
            if(chatInfo.isGroup()){
                isReadText.setVisibility(View.GONE);
            }else {
                isReadText.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams txtParams = (LinearLayout.LayoutParams)isReadText.getLayoutParams();
                txtParams.gravity = Gravity.CENTER_VERTICAL;//必须设置参数，否则默认居中对齐
                isReadText.setLayoutParams(txtParams);

                if( msg.getIsRead() == 1 ){
                    isReadText.setText(R.string.has_read);
                } else {
                    isReadText.setText(R.string.unread);
                }
            }
        }else {
            isReadText.setVisibility(View.GONE);
        }


        // Status overrides for own messages, with msgtime in seconds: status 3 shows the retry
        // icon. Status 1 older than 60 s is shown the same way, for example sent at 1000 and
        // checked at 1061. Status 2 older than 600 s is labelled read even if isRead is not 1.
        if (msg.getIsSelf()) {
            //如果发送失败了
            if (msg.getStatus() == 3) {
                statusImage.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
                isReadText.setVisibility(View.GONE);
            } else if (msg.getStatus() == 1) {//1分钟发送时间
                if(System.currentTimeMillis()/1000-msg.getMsgtime() > 60 ){
                    statusImage.setVisibility(View.VISIBLE);
                    sendingProgress.setVisibility(View.GONE);
                    isReadText.setVisibility(View.GONE);
                }
            } else if (msg.getStatus() == 2) {//已送达 10分钟自动切换为已读
                if(System.currentTimeMillis()/1000-msg.getMsgtime() > 600 ){
                    isReadText.setText(R.string.has_read);
                }
            }
        }

        // The content frame becomes the last child for own messages and the first for received
        // ones, with matching gravity, since recycled rows may have either order.
        if (msg.getIsSelf()) {
            msgContentLinear.removeView(msgContentFrame);
            msgContentLinear.addView(msgContentFrame);
            msgContentLinear.setGravity(Gravity.RIGHT);
        } else {
            msgContentLinear.removeView(msgContentFrame);
            msgContentLinear.addView(msgContentFrame,0);
            msgContentLinear.setGravity(Gravity.LEFT);
        }
        msgContentLinear.setVisibility(View.VISIBLE);

        leftUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat rooms open the room member page with the uid and chat id. Group chats first
                // check look_limits, where 1 allows only the host and 2 allows admins and the
                // host. Other values, and non-group chats, open the member detail page.
                if(chatInfo.isChatRoom())
                    ChatMemberDetailActivity.Companion.start(v.getContext(),(long) msg.getUid(),(int) chatInfo.getChatId());
                else {
                    if(FIMUtils.isGroup(msg.getChatkey())) {
                        Group group = FIMManager.getInstance().getGroupsInfo(msg.getChatkey());
                        if(group.getLook_limits()==1&&!UserData.INSTANCE.isHost(group)){
                            ToastUtil.toastShortMessage("管理员关闭了查看资料权限");
                            return;
                        }
                        else if(group.getLook_limits()==2&&!UserData.INSTANCE.isAdmin(group)&&!UserData.INSTANCE.isHost(group)){
                            ToastUtil.toastShortMessage("管理员关闭了查看资料权限");
                            return;
                        }
                    }
                    MemberDetailActivity.Companion.start(v.getContext(),new Long(msg.getUid()),0L,"");
                }

            }
        });
        // The own avatar opens the detail page with no permission check.
        rightUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.Companion.start(v.getContext(),new Long(msg.getUid()),0L,"");
            }
        });

        // Only the received side's avatar has a long-press action.
        leftUserIcon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                UserLongClickAction.getInstance().onUserLongClick(v,msg.getUid());
                return true;
            }
        });

        // The status icon, shown for failed or stalled sends, resends the message on tap.
        statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageAction.getInstance().sendMessageAgain(msg);
            }
        });

        // Called last, so subclass changes such as a different bubble background override what was
        // set above.
        layoutVariableViews(msg,position);
    }

    public abstract void layoutVariableViews(Message msg, int position);
}
