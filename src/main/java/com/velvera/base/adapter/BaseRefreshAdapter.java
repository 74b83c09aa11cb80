/*
 * Adds a loading state to the empty row. While isLoading is set, an empty list shows
 * getEmptyLayoutWhenLoading, and otherwise it shows getEmptyLayoutWhenNoData. startLoading enters
 * this state and finishLoadMore leaves it.
 */
package com.velvera.base.adapter;

public abstract class BaseRefreshAdapter<Adapter extends BaseAdapter<BaseAdapter.BaseViewHolder>> extends BaseHeaderAdapter<Adapter> {

    private boolean isLoading;

    public BaseRefreshAdapter(Adapter adapter) {
        super(adapter);
    }

    @Override
    protected int getEmptyLayout() {
        if (isLoading) {
            return getEmptyLayoutWhenLoading();
        } else {
            return getEmptyLayoutWhenNoData();
        }
    }

    protected int getEmptyLayoutWhenNoData() {
        return super.getEmptyLayout();
    }

    public void startLoading() {
        isLoading = true;
        // Clears hasMoreData and loadingMore and refreshes the list, so no load-more fires while
        // loading.
        super.finishLoadMore(false);
    }

    @Override
    public void finishLoadMore(boolean hasMoreData) {
        isLoading = false;
        super.finishLoadMore(hasMoreData);
    }

    protected int getEmptyLayoutWhenLoading() {
        return 0;
    }
}
