/*
 * Base RecyclerView adapter whose holders cache child views and turn item, child and long clicks
 * into listener callbacks that carry an item position. An adapter can be wrapped by a parent, as
 * BaseHeaderAdapter does. In that case getItemPosition maps the RecyclerView position through the
 * parent, and change calls reach the parent before this adapter's own notify. Each holder reaches
 * its adapter through a weak reference and reads the listener fields at click time, so listeners
 * set after binding still apply.
 */
package com.velvera.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

/**
 * 基类Adapter
 **/
public abstract class BaseAdapter<VH extends BaseAdapter.BaseViewHolder> extends RecyclerView.Adapter<VH> {

    private static final String TAG = "BaseAdapter";

    /**
     * 点击事件
     */
    private OnItemClickListener onItemClickListener;
    /**
     * Called for child views registered with addOnChildClickListener, never for the item view
     * itself.
     */
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    /**
     * 父类adapter
     */
    private BaseAdapter parentAdapter;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        this.onItemChildClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Set by a wrapping adapter. While it is null, positions pass through unchanged and changes
     * notify only this adapter.
     */
    public void setParentAdapter(BaseAdapter parentAdapter) {
        this.parentAdapter = parentAdapter;
    }

    /**
     * Example: inside a wrapper with a header, RecyclerView position 3 maps to 2, and the header
     * row's 0 maps to -1, which the click handlers ignore.
     */
    public int getItemPosition(int position) {
        return null != parentAdapter ? parentAdapter.getItemPosition(position) : position;
    }

    public void onDataChanged() {
        if (null != parentAdapter) {
            // The parent is notified first. In BaseHeaderAdapter that override only notifies
            // itself, so the call never comes back here.
            parentAdapter.onDataChanged();
        }
        notifyDataSetChanged();
    }

    public void onItemDataChanged(int position) {
        if (null != parentAdapter) {
            // The parent receives the unshifted inner position and adds its own header offset.
            parentAdapter.onItemDataChanged(position);
        }
        notifyItemChanged(position);
    }

    /**
     * 基类ViewHolder
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * 弱引用持有Adapter
         */
        private WeakReference<BaseAdapter> reference;
        /**
         * 缓存View
         */
        private SparseArray<View> views;

        public BaseViewHolder(View itemView, BaseAdapter adapter) {
            super(itemView);
            // Weak, so a holder does not keep its adapter reachable. Once the adapter is
            // collected, clicks and long clicks do nothing.
            reference = new WeakReference<>(adapter);
            views = new SparseArray<>();
        }

        public Context getContext() {
            return itemView.getContext();
        }

        /**
         * 获取子控件View
         *
         * @param viewId 控件Id
         * @return 找到的控件, 未找到为null
         */
        public View getView(int viewId) {
            // Found views are cached per id. A null result is stored but still reads back as null,
            // so the lookup repeats on the next call.
            View view = views.get(viewId);
            if (null == view) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }

        public TextView getTextView(int viewId) {
            return (TextView) getView(viewId);
        }

        public ImageView getImageView(int viewId) {
            return (ImageView) getView(viewId);
        }

        public RecyclerView getRecyclerView(int viewId) {
            return (RecyclerView) getView(viewId);
        }

        /**
         * 为子控件View设置点击事件
         *
         * @param viewId 控件Id
         */
        public void addOnChildClickListener(int viewId) {
            // Throws when the id is not inside the item view, because getView then returns null.
            getView(viewId).setOnClickListener(this);
        }

        public void setOnClickListener() {
            itemView.setOnClickListener(this);
        }

        public void setOnLongClickListener() {
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            BaseAdapter baseAdapter = reference.get();
            if (null != baseAdapter) {
                // getAdapterPosition is relative to the adapter attached to the RecyclerView. A
                // result of -1, whether no position or a header row mapped through the parent,
                // ends the click here.
                int position = baseAdapter.getItemPosition(getAdapterPosition());
                if (position < 0) {
                    return;
                }
                if (v.equals(itemView)) {//item被点击
                    if (null != baseAdapter.onItemClickListener) {
                        baseAdapter.onItemClickListener.onItemClick(v, position);
                    }
                } else {//子控件被点击
                    if (null != baseAdapter.onItemChildClickListener) {
                        baseAdapter.onItemChildClickListener.onItemChildClick(v, position);
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            BaseAdapter baseAdapter = reference.get();
            if (null != baseAdapter) {
                int position = baseAdapter.getItemPosition(getAdapterPosition());
                if (position < 0) {
                    return false;
                }
                // Only the item view takes long clicks. true is returned only when a listener
                // received the event; otherwise it falls through.
                if (v.equals(itemView)) {//item被长按
                    if (null != baseAdapter.onItemLongClickListener) {
                        baseAdapter.onItemLongClickListener.onItemLongClick(v, position);
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Item点击事件
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);
    }

    /**
     * Item中子控件点击事件
     */
    public interface OnItemChildClickListener {

        void onItemChildClick(View view, int position);
    }

    /**
     * Item长按事件
     */
    public interface OnItemLongClickListener {

        void onItemLongClick(View view, int position);
    }
}
