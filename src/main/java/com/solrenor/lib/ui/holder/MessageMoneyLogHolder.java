/*
 * Binds a payment-log message: after the base layout, the content is parsed into a MessagePayLog
 * whose derived type, title, amount, trade type and status fill five text views, then tvMessagePay
 * is registered with addOnChildClickListener.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.MessagePayLog;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;

public class MessageMoneyLogHolder extends MessageEmptyHolder {

    private TextView tvPayType;
    private TextView tvPayTitle;
    private TextView tvPayMoney;
    private TextView tvTradeType;
    private TextView tvTradeStatus;

    public MessageMoneyLogHolder(View itemView, BaseAdapter mAdapter) {
        super(itemView, mAdapter);

    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);

        final MessagePayLog log = EntityUtil.getMessagePayLog(msg.getContent());
        // Content that does not parse to a log returns early, leaving the text views as an earlier
        // bind set them and skipping the click registration.
        if(log ==null)
            return;

        tvPayType.setText(log.getPayTitleType(log));

        tvPayTitle.setText(log.getPayTitle(log));

        // The amount is shown as stored with a fixed unit suffix appended.
        tvPayMoney.setText(log.amount +"积分");

        tvTradeType.setText(log.getPayType(log));

        tvTradeStatus.setText(log.getPayStatus(log));

        addOnChildClickListener(R.id.tvMessagePay);


    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_money_pay;
    }

    @Override
    public void initVariableViews() {

        tvPayType =getTextView(R.id.tvPayType);
        tvPayTitle =getTextView(R.id.tvPayTitle);
        tvPayMoney =getTextView(R.id.tvPayMoney);
        tvTradeType =getTextView(R.id.tvTradeType);
        tvTradeStatus =getTextView(R.id.tvTradeStatus);
    }




}
