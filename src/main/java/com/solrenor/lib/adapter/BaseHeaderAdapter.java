/*
 * Wraps an inner adapter and adds an optional header row at position 0 and an optional footer row
 * at the end. Positions in between are shifted before being passed to the inner adapter, which
 * gets this wrapper as its parent in the constructor. The footer's layout is chosen from the data:
 * an empty layout when the inner adapter has no items, a built-in loading layout while more data
 * is expected, otherwise the plain footer layout. Attaching the loading footer calls
 * LoadMoreListener once until finishLoadMore resets the flag.
 */
package com.solrenor.lib.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrenor.R;

public abstract class BaseHeaderAdapter<Adapter extends BaseAdapter<BaseAdapter.BaseViewHolder>> extends BaseAdapter<BaseAdapter.BaseViewHolder> {
    /**
     * The inner adapter's view types must not equal these two values, or its rows would be built
     * as header or footer.
     */
    public static final int TYPE_HEADER = 26214;
    public static final int TYPE_MORE = TYPE_HEADER + 1;
    private Adapter adapter;
    private LoadMoreListener loadMoreListener;
    /**
     * Set when onLoadMore fires, so repeated footer attachments don't start a second load before
     * finishLoadMore.
     */
    private boolean loadingMore = false;
    private boolean hasMoreData = false;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public BaseHeaderAdapter(Adapter  adapter) {
        this.adapter = adapter;
        // The adapter must be non-null; from here on its notifications and clicks route through
        // this wrapper.
        adapter.setParentAdapter(this);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    protected abstract int getHeaderLayout();

    protected int getFooterLayout() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a header, 3 items and a footer give 5 rows; row 0 is the header, row 4 the
        // footer, and rows 1–3 map to inner items 0–2.
        if (hasHeader() && position == 0) {
            return TYPE_HEADER;
        }
        if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_MORE;
        }
        return adapter.getItemViewType(getItemPosition(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(getHeaderLayout(), parent, false);
                holder = new BaseViewHolder(headerView, this);
                break;
            case TYPE_MORE:
                View moreView = LayoutInflater.from(parent.getContext()).inflate(getMoreLayout(), parent, false);
                holder = new BaseViewHolder(moreView, this);
                // One view type covers several possible footer layouts, so this holder is kept out
                // of the pool, where it could come back with an outdated layout.
                holder.setIsRecyclable(false);
                break;
            default:
                holder = adapter.onCreateViewHolder(parent, viewType);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The holder's own view type is used here, not a new lookup by position.
        int itemViewType = holder.getItemViewType();
        switch (itemViewType) {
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

    /**
     * Whether a footer exists depends on the data and hasMoreData, so the item count can change
     * when only those flags change.
     */
    private boolean hasFooter() {
        return getMoreLayout() != 0;
    }

    /**
     * 绑定头部视图
     *
     * @param holder 视图
     */
    protected abstract void bindHeader(BaseViewHolder holder);


    @Override
    public int getItemPosition(int position) {
        return hasHeader() ? position - 1 : position;
    }

    @Override
    public void onDataChanged() {
        // super is not called, since this wrapper has no parent to forward to.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDataChanged(int position) {
        // Moves an inner position to a row, for example inner 0 to row 1 with a header.
        notifyItemChanged(hasHeader() ? position + 1 : position);
    }

    @Override
    public int getItemCount() {
        int count = adapter.getItemCount();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    protected void bindMore(BaseViewHolder holder) {
    }

    /**
     * Returning 0 means no footer row, which is the default both for an empty list and for a list
     * with no more data.
     */
    protected int getMoreLayout() {
        if (adapter.getItemCount() == 0) {
            return getEmptyLayout();
        } else {
            return hasMoreData ? R.layout.layout_defaul_loading_more : getFooterLayout();
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHasMoreData(boolean more) {
        this.hasMoreData = more;
        // A full refresh is needed because the footer may appear, disappear or change layout.
        notifyDataSetChanged();
    }

    public void finishLoadMore(boolean more) {
        this.hasMoreData = more;
        loadingMore = false;
        notifyDataSetChanged();
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        // The hasMoreData check means only the loading-more footer starts a load.
        if (holder.getItemViewType() == TYPE_MORE
                && hasMoreData && !loadingMore && null != loadMoreListener) {
            loadingMore = true;
            loadMoreListener.onLoadMore();
        }
    }

    protected int getEmptyLayout() {
        return 0;
    }
}
