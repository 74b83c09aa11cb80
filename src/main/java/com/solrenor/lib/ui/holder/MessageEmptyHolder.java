/*
 * Base for every message holder: finds the timestamp label and content frame, and inflates the
 * subclass layout into the frame once at construction. On each bind it shows the timestamp for the
 * first row, when the previous item is missing, or after a gap of five minutes or more. It then
 * routes long-press on the frame to ActionManager.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.utils.DateTimeUtil;

import java.util.Date;

public abstract class MessageEmptyHolder extends MessageBaseHolder {


    public FrameLayout msgContentFrame;
    public TextView chatTimeText;

    public MessageEmptyHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        chatTimeText = getTextView(R.id.chat_time_tv);
        msgContentFrame = (FrameLayout) getView(R.id.msg_content_fl);

        // Runs inside the constructor, so subclass initVariableViews executes before subclass
        // constructor bodies; fields it assigns must not have initializers, which would overwrite
        // them afterwards.
        initVariableLayout();
    }

    @Override
    public void layoutViews(Message msg, int position) {
        // msgtime is in seconds, so it is scaled to milliseconds for Date.
        Date msgDate = new Date(msg.getMsgtime()* 1000L);
        //如果时间跨度超过指定时间，就显示出来
        if (position > 0) {
            Message preMsg = mAdapter.getItem(position - 1);
            if (preMsg != null) {
                // A gap of 300 s or more shows the time: 1000 then 1300 shows it, while 1000 then
                // 1299 hides it.
                if (msg.getMsgtime() - preMsg.getMsgtime() >= 5*60) {
                    chatTimeText.setVisibility(View.VISIBLE);
                    chatTimeText.setText(DateTimeUtil.getTimeFormatText(msgDate));
                } else {
                    chatTimeText.setVisibility(View.GONE);
                }
            } else {
                chatTimeText.setVisibility(View.VISIBLE);
                chatTimeText.setText(DateTimeUtil.getTimeFormatText(msgDate));
            }
        } else {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(DateTimeUtil.getTimeFormatText(msgDate));
        }

        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionManager.getInstance().onMessageClick(v,msg );
                return true;
            }
        });
       }

    private void setVariableLayout(int layoutId) {
        // Inflates only into an empty frame so the layout is never added twice; initVariableViews
        // runs either way.
        if (msgContentFrame.getChildCount() == 0) {
            View.inflate(itemView.getContext(), layoutId, msgContentFrame);
        }

        initVariableViews();
    }

    private void initVariableLayout() {
        if (getVariableLayout() != 0) {
            setVariableLayout(getVariableLayout());
        }
    }
    public abstract int getVariableLayout();
    public abstract void initVariableViews();
}
