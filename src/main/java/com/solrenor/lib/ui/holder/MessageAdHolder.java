/*
 * Shows an ad entry in the chat list: after the parent sets the timestamp and long-press, a
 * type-19 message has its content decoded into an ad record. The record's image, title and text
 * fill the views inflated from the ad layout, and tapping the container opens the ad's URL. Other
 * types keep only the parent's binding.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.MessageAd;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.utils.ImageLoadUtil;

public class MessageAdHolder extends MessageEmptyHolder {

    public MessageAdHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_ad;
    }

    @Override
    public void initVariableViews() {

    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);
        // 19: ad message
        if(msg.getMsgtype()!=19){
            return;
        }
        MessageAd ad=EntityUtil.getAdMessage(msg.getContent());
        ImageView imageView=getImageView(R.id.imgAd);
        TextView name=getTextView(R.id.tvName);
        TextView content=getTextView(R.id.tvContent);
        View lvParent=getView(R.id.lvParent);
        ImageLoadUtil.load(imageView,ad.getImg());
        name.setText(ad.getTitle());
        content.setText(ad.getContent());
        lvParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FIMUtils.openUrl(v.getContext(),ad.getUrl());
            }
        });
    }
}
