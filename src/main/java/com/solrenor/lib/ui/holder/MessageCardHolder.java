/*
 * Binds contact-card messages (type 7): the content is decoded into a card record whose avatar,
 * nickname and fid fill the card layout, and tapping the card opens that member's detail page.
 * Because the parent calls layoutVariableViews last, the bubble background set here replaces the
 * one MessageContentHolder chose.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.detail.MemberDetailActivity;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.MessageCard;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.utils.ImageLoadUtil;

public class MessageCardHolder extends MessageContentHolder {

    private ImageView mHeaderView;
    private TextView mNameTextView,tvFidTextView;
    private View mCardLayout;

    public MessageCardHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_card;
    }

    @Override
    public void initVariableViews() {
        mHeaderView = getImageView(R.id.imgHead);
        mNameTextView = getTextView(R.id.tvName);
        tvFidTextView=getTextView(R.id.tvFid);
        mCardLayout = getView(R.id.cardLayout);
    }

    @Override
    public void layoutVariableViews(final Message msg, int position) {

        // 7: card message
        if (msg.getMsgtype()!=7) {
            return;
        }
        final MessageCard messageCard=EntityUtil.getMessageCard(msg.getContent());
        // A card that cannot be decoded stops binding here, so no click handlers or background are
        // set.
        if(messageCard==null){
            return;
        }
        // The avatar is loaded as a rounded image with radius argument 8.
        ImageLoadUtil.loadRoundImage(mHeaderView,messageCard.getHeadurl(),8);
        mNameTextView.setText(messageCard.getNickname());
        tvFidTextView.setText("FID: "+messageCard.getFid());

        mCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fid goes in the second id argument with 0L first, the reverse of the avatar
                // taps in MessageContentHolder, which pass the sender uid first.
                MemberDetailActivity.Companion.start(v.getContext(), 0L, (long) messageCard.getFid(), "");
            }
        });
        if (msg.getIsSelf()) {
            msgContentFrame.setBackgroundResource(R.drawable.message_right);
        }else {
            msgContentFrame.setBackgroundResource(R.drawable.message_left);
        }
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-press on the card is routed to the same ActionManager call used for the
                // content frame.
                ActionManager.getInstance().onMessageClick(v,msg);
                return true;
            }
        });

    }
}
