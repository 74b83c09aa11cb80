/*
 * Wraps an inner BaseAdapter and adds an optional header row at the top and an optional last row
 * that shows an empty, load-more or footer layout. Rows in between are shifted down by one when a
 * header exists and are handed to the inner adapter. A row exists only while its layout id is
 * non-zero. When the last row attaches with more data pending, loadMoreListener fires once, and it
 * cannot fire again until finishLoadMore is called.
 */
package com.velvera.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velvera.base.R;

/**
 * 有Head和More功能的Adapter
 **/
public abstract class BaseHeaderAdapter<Adapter extends BaseAdapter<BaseAdapter.BaseViewHolder>> extends BaseAdapter<BaseAdapter.BaseViewHolder> {

    /**
     * HeadType
     */
    public static final int TYPE_HEADER = 0x6666;

    /**
     * MoreType
     */
    public static final int TYPE_MORE = 0x6667;

    private Adapter adapter;

    public BaseHeaderAdapter(Adapter adapter) {
        this.adapter = adapter;
        // Registers as the inner adapter's parent, so the inner adapter's change calls and click
        // positions pass through this wrapper's header offset.
        adapter.setParentAdapter(this);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: 3 inner items with a header and a last row give 5 rows. Row 0 is the header,
        // row 4 is the last row, and rows 1 to 3 map to inner 0 to 2. Inner view types must differ
        // from TYPE_HEADER and TYPE_MORE.
        if (hasHeader() && 0 == position) {
            return TYPE_HEADER;
        } else if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_MORE;
        } else {
            return adapter.getItemViewType(getItemPosition(position));
        }
    }

    @Override
    public BaseAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(getHeaderLayout(), parent, false), this);
            case TYPE_MORE:
                BaseViewHolder viewHolder = new BaseViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(getMoreLayout(), parent, false), this);
                viewHolder.setIsRecyclable(false);// 加载更多时不复用
                return viewHolder;
            default:
                return adapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Switches on the holder's type rather than its position, so header and last-row holders
        // never reach the inner adapter.
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                bindHeader(holder);
                break;
            case TYPE_MORE:
                bindMore(holder);
                break;
            default:
                adapter.onBindViewHolder(holder, getItemPosition(position));
                break;
        }
    }

    private boolean hasHeader() {
        return getHeaderLayout() != 0;
    }

    private boolean hasFooter() {
        // The last row exists only while getMoreLayout returns non-zero, and that result depends
        // on the inner count and hasMoreData at the time of the call.
        return getMoreLayout() != 0;
    }

    @Override
    public int getItemPosition(int position) {
        return hasHeader() ? position - 1 : position;
    }

    @Override
    public void onDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDataChanged(int position) {
        // Adds the header offset to an inner position. Unlike BaseAdapter, it does not pass the
        // call further up.
        notifyItemChanged(hasHeader() ? position + 1 : position);
    }

    /**
     * 需要显示的条目总数
     */
    @Override
    public int getItemCount() {
        return 0 + adapter.getItemCount() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    /**
     * 无数据时为空布局，有更多数据时为加载更多布局，否则为Footer布局
     */
    protected int getMoreLayout() {
        if (adapter.getItemCount() == 0) {
            return getEmptyLayout();
        } else {
            return hasMoreData ? R.layout.layout_defaul_loading_more : getFooterLayout();
        }
    }

    protected int getFooterLayout() {
        return 0;
    }

    protected void bindMore(BaseViewHolder viewHolder) {
    }

    protected int getEmptyLayout() {
        return 0;
    }

    protected abstract int getHeaderLayout();

    protected abstract void bindHeader(BaseViewHolder viewHolder);

    /**
     * loadingMore blocks repeat onLoadMore calls while a load is outstanding. Only finishLoadMore
     * clears it.
     */
    private boolean loadingMore = false;
    private boolean hasMoreData = false;
    private LoadMoreListener loadMoreListener;

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        notifyDataSetChanged();
    }

    /**
     * Must be called when a load ends; otherwise loadingMore stays true and no further load is
     * triggered.
     */
    public void finishLoadMore(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
        this.loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        if (holder.getItemViewType() == TYPE_MORE && hasMoreData && !loadingMore) {
            if (loadMoreListener != null) {
                // The flag is set before the callback so that a reattach during the callback does
                // not fire again.
                loadingMore = true;
                loadMoreListener.onLoadMore();
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
