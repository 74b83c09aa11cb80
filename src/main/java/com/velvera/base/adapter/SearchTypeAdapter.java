/*
 * Lists the three search types as text rows in a fixed order. The row whose type equals current
 * gets R.color._3F7BF5 and the others R.color._202020. A tap passes the row's context and its type
 * to the listener.
 */
package com.velvera.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.velvera.base.R;
import com.velvera.base.widget.SearchTypePicker;

/**
 * The search types to pick from, the current one highlighted; a tap reports the type.
 */
public class SearchTypeAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    /**
     * Row order and the item count both come from this array.
     */
    private static final String[] TYPES = {SearchTypePicker.TYPE_BOOK, SearchTypePicker.TYPE_CARTOON, SearchTypePicker.TYPE_VIDEO};
    private final String current;
    private final Listener listener;

    public SearchTypeAdapter(String current, Listener listener) {
        this.current = current;
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_type, parent, false), this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        String type = TYPES[position];
        // The row layout's root must be a TextView, since the item view is cast to one.
        TextView textView = (TextView) holder.itemView;
        textView.setText(type);
        // Compared with equals on the type, so a null or unknown current highlights no row.
        textView.setTextColor(ContextCompat.getColor(textView.getContext(), type.equals(current) ? R.color._3F7BF5 : R.color._202020));
        textView.setOnClickListener(v -> listener.searchTypeChanged(v.getContext(), type));
    }

    @Override
    public int getItemCount() {
        return TYPES.length;
    }

    public interface Listener {
        void searchTypeChanged(Context context, String type);
    }
}
