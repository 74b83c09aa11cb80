/*
 * Binds a red-packet message card. It parses the packet from the message content, labels it by
 * packet type, and restyles background, icon, subtitle and divider by claim status. Status 0 gets
 * the open style with the divider shown, while statuses 1, 4 and 8 switch to a claimed or expired
 * look with white tip text. After styling, the card's parent frame is widened to the full row and
 * the card view is registered with addOnChildClickListener.
 */
package com.solrenor.lib.ui.holder;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageRedBag;

public class MessageHongBaoHolder extends MessageContentHolder{

    private ImageView imgHBIcon;
    private TextView tvHBTitle;
    private TextView tvSubTitle;
    private TextView tvHBTips;
    private LinearLayout tvBackground;
    private View line;

    public MessageHongBaoHolder(View itemView, BaseAdapter mAdapter) {
        super(itemView, mAdapter);
    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(Message message, int position) {
        // Only type-5 messages are drawn; others return with the views untouched.
        if (message.getMsgtype() != 5)
            return;
        msgContentFrame.setBackground(null);
        MessageRedBag redBag = MessageRedBag.loadFromContent(message.getContent());
        tvHBTitle.setText(redBag.getRedbagname());
        // The read marker and subtitle are hidden first; only statuses 1, 4 and 8 turn the
        // subtitle back on.
        isReadText.setVisibility(View.GONE);
        tvSubTitle.setVisibility(View.GONE);

        // The tip colour is reset on every bind because statuses 1, 4 and 8 turn it white, and a
        // reused card now showing an unclaimed packet would otherwise keep white text.
        ColorStateList colorStateList = getContext().getResources().getColorStateList(R.color._FED3A4);
        tvHBTips.setTextColor(colorStateList);

        //红包类型
        if(redBag.getRedbagtype()==2){
            tvHBTips.setText("普通红包");
        }
        else{
            tvHBTips.setText("拼手气红包");
        }
        //领取状态
        switch (redBag.getStatus()){
            case 1://已领取
                tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao2);
                tvSubTitle.setVisibility(View.VISIBLE);
                if(redBag.getRedbagtype()==2){
                    // When the message's sender uid equals the current user's uid the sender-side
                    // wording is shown, otherwise the receiver-side wording; both packet types use
                    // the same pair of texts.
                    if(message.getUid() == UserData.INSTANCE.getUid())
                        tvSubTitle.setText("已被领取");
                    else
                        tvSubTitle.setText("已领取");
                }
                else{
                    if(message.getUid() == UserData.INSTANCE.getUid()){
                        tvSubTitle.setText("已被领取");
                    }
                    else{
                        tvSubTitle.setText("已领取");
                    }
                }
                line.setVisibility(View.INVISIBLE);
                imgHBIcon.setImageResource(R.mipmap.hongbao2);
                colorStateList = getContext().getResources().getColorStateList(R.color.white);
                tvHBTips.setTextColor(colorStateList);
                break;
            case 8://过期
                tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao3);
                imgHBIcon.setImageResource(R.mipmap.hongbao3);
                tvSubTitle.setVisibility(View.VISIBLE);
                if(redBag.getRedbagtype()==2){
                    tvSubTitle.setText("已过期");
                }
                else{
                    tvSubTitle.setText("已过期");
                }
                line.setVisibility(View.INVISIBLE);
                colorStateList = getContext().getResources().getColorStateList(R.color.white);
                tvHBTips.setTextColor(colorStateList);
                break;

            case 4://领完
                tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao2);
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText("已被领玩");
                line.setVisibility(View.INVISIBLE);
                imgHBIcon.setImageResource(R.mipmap.hongbao2);
                colorStateList = getContext().getResources().getColorStateList(R.color.white);
                tvHBTips.setTextColor(colorStateList);
                break;

            case 0://未领取

                tvBackground.setBackgroundResource(R.drawable.shape_fr_hongbao1);
                line.setVisibility(View.VISIBLE);
                tvSubTitle.setVisibility(View.GONE);
                imgHBIcon.setImageResource(R.mipmap.hongbao_icon);
                break;
        }

        resetParentLayout();

        addOnChildClickListener(R.id.tvBackground);

    }

    private void resetParentLayout(){
        // Requires tvBackground's parent to be a FrameLayout whose layout params are
        // LinearLayout.LayoutParams; any other layout throws ClassCastException.
        FrameLayout frame = (FrameLayout) tvBackground.getParent();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) frame.getLayoutParams();

        // MATCH_PARENT makes the card span the row; setLayoutParams is needed for the new width to
        // take effect.
        params.width=ViewGroup.LayoutParams.MATCH_PARENT;
        frame.setLayoutParams(params);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_hongbao;
    }

    @Override
    public void initVariableViews() {
        // The result is cast to LinearLayout, so the layout's tvBackground view must be one.
        tvBackground = (LinearLayout)getView(R.id.tvBackground);
        imgHBIcon = getImageView(R.id.imgHBIcon);
        tvHBTitle =getTextView(R.id.tvHBTitle);
        tvSubTitle =getTextView(R.id.tvSubTitle);
        tvHBTips =getTextView(R.id.tvHBTips);
        line = getView(R.id.line);

    }


}
