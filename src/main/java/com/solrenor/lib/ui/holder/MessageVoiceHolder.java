/*
 * Shows a finished or unanswered voice call as a chat row, and lets the user call back from it.
 * layoutVariableViews parses the call record from the message content. It puts the call icon on
 * the right for the current user's own messages and on the left for others, and picks the status
 * text from the call duration. Tapping either icon runs startVoiceRecord, which requests a call
 * token for the current chat and opens the voice chat screen when the request succeeds.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.chat.VoiceChatActivity;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.AgoraToken;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.MessageVoice;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.http.api.Model;
import com.solrenor.lib.utils.DateTimeUtil;
import com.solrenor.lib.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class MessageVoiceHolder extends MessageContentHolder {

    private ImageView imgLeft;
    private ImageView imgRight;
    private TextView tvContent;

    public MessageVoiceHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(Message msg, int position) {
        MessageVoice messageVoice = EntityUtil.getMessageVoice(msg.getContent());
        // Content that doesn't parse as a call record returns before any view is changed.
        if(messageVoice==null){
            return;
        }
        // The read marker from the base holder is hidden on call rows.
        isReadText.setVisibility(View.GONE);
        if (msg.getUid() == UserData.INSTANCE.getUid()) {
            imgRight.setVisibility(View.VISIBLE);
            imgLeft.setVisibility(View.GONE);
        } else {
            imgRight.setVisibility(View.GONE);
            imgLeft.setVisibility(View.VISIBLE);
        }
        // duration 0: cancelled/declined, 1: busy, otherwise call length
        if(messageVoice.duration == 0){
            // The cancelled text appears when the message author and the operator are both the
            // current user or both someone else. The declined text appears when exactly one of
            // them is. For example, my own message with another user's operuid shows the declined
            // text.
            if (msg.getUid() == UserData.INSTANCE.getUid()) {
                if(messageVoice.getOperuid() == UserData.INSTANCE.getUid()){
                    tvContent.setText("已取消");
                }else{
                    tvContent.setText("对方已拒绝");
                }
            }else {
                if(messageVoice.getOperuid() == UserData.INSTANCE.getUid()){
                    tvContent.setText("对方已拒绝");
                }else{
                    tvContent.setText("已取消");
                }
            }
        }else if(messageVoice.duration == 1){
            tvContent.setText("对方忙线中");
        }else{
            // Any duration other than 0 or 1 is formatted by DateTimeUtil.formatTime and placed
            // after the call-length label.
            tvContent.setText("通话时长 "+DateTimeUtil.formatTime(messageVoice.duration));
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_voice;
    }

    @Override
    public void initVariableViews() {
        imgLeft = getImageView(R.id.imgLeft);
        imgRight = getImageView(R.id.imgCallRight);
        tvContent = getTextView(R.id.tvContent);
        // Both icons share one click action, so calling back works whichever side the icon is
        // shown on.
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecord();
            }
        });
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecord();
            }
        });
    }

    /**
     * Returns silently when no chat is open. The channel name sent is the chat id as a string, and
     * uid is always "0".
     */
    protected void startVoiceRecord() {
        ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        if (chatInfo == null) return;
        Map<String,String> params = new HashMap<>();
        params.put("channelname", ""+chatInfo.getChatId());
        params.put("uid", "0");
        // The observer captures chatInfo, so the callback uses the chat that was current when the
        // icon was tapped.
        Model.INSTANCE.getAgoraToken(params).subscribe(new Observer<AgoraToken>() {
            @Override
            public void onError(Throwable e) {
                ToastUtil.toastShortMessage("通话线路不通，请稍后重新试试");
            }
            @Override
            public void onNext(AgoraToken agoraToken) {
                // Only a ret of 0 opens the call; any other value shows the same toast as a failed
                // request.
                if (agoraToken.getRet() == 0) {
                    // The peer id is derived from the chat id and the current user's id. The call
                    // starts with type 0 on a channel equal to the chat id.
                    long otherId = FIMUtils.getOtherId(chatInfo.getChatId(), UserData.INSTANCE.getUid());
                    toVoiceChat(otherId,chatInfo.getChatId(), 0,agoraToken.getToken());
                } else {
                    ToastUtil.toastShortMessage("通话线路不通，请稍后重新试试");
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    private void toVoiceChat(long receiverId, long channel, int type, String token) {
        // The start call takes its arguments in a different order than this method: type and token
        // come before channel.
        VoiceChatActivity.Companion.start(getContext(),receiverId,type,token,channel);
    }
}
