/*
 * Adds a loading flag that picks which empty layout the footer uses while the inner adapter has no
 * items. startLoading sets the flag and clears hasMoreData; finishLoadMore clears the flag before
 * the parent resets its own state.
 */
package com.solrenor.lib.adapter;

public abstract class BaseRefreshAdapter<Adapter extends BaseAdapter<BaseAdapter.BaseViewHolder>> extends BaseHeaderAdapter<Adapter> {
    private boolean isLoading;

    public BaseRefreshAdapter(Adapter adapter) {
        super(adapter);
    }

    @Override
    protected int getEmptyLayout() {
        if (isLoading) {
            return getEmptyLayoutWhenLoading();
        }
        return getEmptyLayoutWhenNoData();
    }

    protected int getEmptyLayoutWhenNoData() {
        return super.getEmptyLayout();
    }

    public void startLoading() {
        isLoading = true;
        // Reuses the parent's reset, which clears hasMoreData and loadingMore and refreshes the
        // list.
        super.finishLoadMore(false);
    }

    @Override
    public void finishLoadMore(boolean hasMore) {
        isLoading = false;
        super.finishLoadMore(hasMore);
    }

    protected int getEmptyLayoutWhenLoading() {
        return 0;
    }
}
