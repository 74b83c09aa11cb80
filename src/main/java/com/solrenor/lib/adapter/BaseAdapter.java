/*
 * Base RecyclerView adapter that stores item-click, child-click and long-click listeners and can
 * be wrapped by another adapter set with setParentAdapter. View holders cache child views by id
 * and send clicks back to their adapter through a weak reference. The position handed to listeners
 * is the holder's adapter position passed through getItemPosition, which defers to the parent's
 * mapping when a parent is set. Change notifications go to the parent first and then to this
 * adapter.
 */
package com.solrenor.lib.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 适配器的基类
 *
 * @param <VH>
 */
public abstract class BaseAdapter<VH extends BaseAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "BaseAdapter";

    /**
     * The three listener fields are read directly by BaseViewHolder when a click arrives; a null
     * listener means that event is ignored.
     */
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * Wrapping adapter, if any; it supplies the position mapping and also receives change
     * notifications.
     */
    private BaseAdapter parentAdapter;

    /**
     * 子项点击事件
     */
    public interface OnItemChildClickListener {
        /**
         * 当子项被点击时回调
         *
         * @param view     被点击的视图
         * @param position 位置
         */
        void onItemChildClick(View view, int position);
    }

    public interface OnItemClickListener {
        /**
         * 当列表项被点击时回调
         *
         * @param view     被点击的视图
         * @param position 位置
         */
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        /**
         * 当列表项被长按时回调
         *
         * @param view     被长按的视图
         * @param position 位置
         */
        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public void setParentAdapter(BaseAdapter adapter) {
        this.parentAdapter = adapter;
    }

    /**
     * 把给定的位置所表示的ItemView的position进行调整
     *
     * @param position
     * @return
     */
    public int getItemPosition(int position) {
        // The parent's mapping wins, so with a header wrapper an adapter position of 3 becomes
        // item 2, and the header's position 0 becomes -1.
        if (parentAdapter != null) {
            return parentAdapter.getItemPosition(position);
        }
        return position;
    }

    /**
     * 数据改变
     */
    public void onDataChanged() {
        // The parent is notified as well, so a RecyclerView that shows the wrapper also refreshes.
        if (parentAdapter != null) {
            parentAdapter.onDataChanged();
        }
        notifyDataSetChanged();
    }

    /**
     * 某一项数据改变
     *
     * @param position 位置
     */
    public void onItemDataChanged(int position) {
        // The parent gets the unshifted position and applies its own offset, for example adding 1
        // when it has a header.
        if (parentAdapter != null) {
            parentAdapter.onItemDataChanged(position);
        }
        notifyItemChanged(position);
    }

    /**
     * Holder that caches looked-up child views and dispatches clicks on the item view or its
     * children to the adapter's listeners.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        /**
         * The weak reference keeps the holder from keeping the adapter alive; once it is cleared,
         * clicks do nothing.
         */
        private WeakReference<BaseAdapter> reference;
        private SparseArray<View> views;

        public BaseViewHolder(View itemView, BaseAdapter adapter) {
            super(itemView);
            reference = new WeakReference<>(adapter);
            views = new SparseArray<>();
        }

        /**
         * 获得item视图的上下文
         *
         * @return
         */
        public Context getContext() {
            return itemView.getContext();
        }

        /**
         * 获得视图
         *
         * @param resId
         * @return
         */
        public View getView(int resId) {
            // If findViewById finds nothing, null is stored and the lookup is tried again on the
            // next call.
            View view = views.get(resId);
            if (null == view) {
                view = itemView.findViewById(resId);
                views.put(resId, view);
            }
            return view;
        }

        /**
         * 获得textView
         *
         * @param resId
         * @return
         */
        public TextView getTextView(int resId) {
            // The id must name a TextView, or the cast throws ClassCastException; the same holds
            // for the ImageView and RecyclerView getters.
            return (TextView) getView(resId);
        }

        /**
         * 获得ImageView
         *
         * @param resId
         * @return
         */
        public ImageView getImageView(int resId) {
            return (ImageView) getView(resId);
        }

        /**
         * 获得RecyclerView
         *
         * @return
         */
        public RecyclerView getRecyclerView(int resId) {
            return (RecyclerView) getView(resId);
        }

        /**
         * 给子项添加点击事件
         *
         * @param resId 子项id
         */
        public void addOnChildClickListener(int resId) {
            // The id must exist in the item view, because getView returning null would fail here.
            getView(resId).setOnClickListener(this);
        }

        /**
         * 设置点击事件
         */
        public void setOnClickListener() {
            itemView.setOnClickListener(this);
        }

        /**
         * 设置长点击事件
         */
        public void setOnLongClickListener() {
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            BaseAdapter adapter = reference.get();
            if (null != adapter) {
                // getAdapterPosition can be -1 while an update is pending, and mapping can also
                // give a negative value (the header row), so a negative pos stops dispatch.
                int adapterPosition = getAdapterPosition();
                int pos = adapter.getItemPosition(adapterPosition);
                if (pos < 0) {
                    return;
                }
                // Clicks on the item view itself go to the item listener; any other view
                // registered through addOnChildClickListener goes to the child listener.
                if (v.equals(itemView)) {
                    if (null != adapter.onItemClickListener) {
                        adapter.onItemClickListener.onItemClick(v, pos);
                    }
                } else {
                    if (null != adapter.onItemChildClickListener) {
                        adapter.onItemChildClickListener.onItemChildClick(v, pos);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            BaseAdapter adapter = reference.get();
            if (null != adapter) {
                int adapterPosition = getAdapterPosition();
                int pos = adapter.getItemPosition(adapterPosition);
                if (pos < 0) {
                    return false;
                }
                // Only the item view takes long clicks, and true is returned only when a listener
                // handled the event.
                if (v.equals(itemView)) {
                    if (null != adapter.onItemLongClickListener) {
                        adapter.onItemLongClickListener.onItemLongClick(v, pos);
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
