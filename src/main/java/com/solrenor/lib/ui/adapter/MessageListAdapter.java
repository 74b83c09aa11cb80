package com.solrenor.lib.ui.adapter;

import android.view.ViewGroup;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.IChatProvider;
import com.solrenor.lib.ui.holder.MessageBaseHolder;

import java.util.List;

/**
 * The rows of a chat: a loading header (type -99) above the provider's messages (typed by message
 * type, each type's holder made by MessageBaseHolder.Factory). The provider reports its changes
 * through notifyDataSourceChanged.
 */
public class MessageListAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    public static final int HEADER = -99;

    private List<Message> dataSource;

    public void setDataSource(IChatProvider provider) {
        dataSource = provider == null ? null : provider.getDataSource();
        if (provider != null) {
            provider.setAdapter(this);
        }
        notifyDataSetChanged();
    }

    /**
     * type 2: value messages put before the others; 3: value messages appended; 4: message value
     * changed; 5: message value removed; anything else: redraw all. Told on the main thread (the
     * socket's replies change the data on their own thread).
     */
    public void notifyDataSourceChanged(int type, int value) {
        int count = getItemCount();
        BackgroundTasks.getInstance().runOnUiThread(() -> {
            switch (type) {
                case 2:
                    notifyItemRangeInserted(1, value);
                    break;
                case 3:
                    notifyItemRangeInserted(count - value, value);
                    break;
                case 4:
                    notifyItemChanged(value + 1);
                    break;
                case 5:
                    notifyItemRemoved(value + 1);
                    break;
                default:
                    notifyDataSetChanged();
                    break;
            }
        });
    }

    /**
     * Shows the header's loading state (the header row of the chosen holder draws it).
     */
    public void showLoading() {
        notifyItemChanged(0);
    }

    /**
     * The message of an adapter position, null for the header.
     */
    public Message getItem(int position) {
        if (dataSource == null || position < 1 || position > dataSource.size()) {
            return null;
        }
        return dataSource.get(position - 1);
    }

    @Override
    public int getItemCount() {
        return dataSource == null ? 1 : dataSource.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        Message message = getItem(position);
        return message == null ? HEADER : message.getMsgtype();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return MessageBaseHolder.Factory.getInstance(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ((MessageBaseHolder) holder).layoutViews(getItem(position), position);
    }
}
