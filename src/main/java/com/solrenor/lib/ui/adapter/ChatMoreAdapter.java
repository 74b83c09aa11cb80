package com.solrenor.lib.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.ui.ChatMoreAction;

import java.util.List;

/**
 * The more panel's grid of actions.
 */
public class ChatMoreAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    private List<ChatMoreAction> dataList;

    public void setDataList(List<ChatMoreAction> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chat_more, parent, false), this);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ChatMoreAction action = dataList.get(position);
        holder.getImageView(R.id.chatMoreIcon).setImageResource(action.getIconResId());
        holder.getTextView(R.id.chatMoreTitle).setText(action.getTitle());
        holder.itemView.setOnClickListener(action.getOnClickListener());
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }
}
