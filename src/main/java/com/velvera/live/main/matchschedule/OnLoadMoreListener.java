/*
 * Turns RecyclerView scroll-idle events into load requests, calling onUpLoadMore when the list
 * sits at its top and onDownLoadMore when it reaches the bottom. isLoadingMore blocks further
 * requests until the subclass calls stopLoadMore. The layout manager must be a
 * LinearLayoutManager, because the code casts to it.
 */
package com.velvera.live.main.matchschedule;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.lib.BackgroundTasks;

public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean isLoadingMore = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // 如果滚动状态为 : 停止滚动
        if (newState == recyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // 获取 第一条完全显示 item 的位置
            int firstItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
            // 获取 最后一条完全显示 item 的位置
            int lastItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = recyclerView.getAdapter().getItemCount();
            // 如果第一条完全显示了, 并且 完全显示的 item 总数小于 总 item 数 说明(一个屏幕完全显示不完 item 总数)
            if (firstItemPosition == 0 && (lastItemPosition - firstItemPosition + 1) < totalItemCount && !isLoadingMore) {
                onUpLoadMore();
                isLoadingMore = true;
            } else {
                // 如果最后一条完全 item 显示位置 等于 总 item 数 - 1 , 说明(recyclerView 已经滑到最底部)
                // isLoadingMore 防止已经在加载更多的时候, 重复加载
                if (lastItemPosition == totalItemCount - 1 && !isLoadingMore) {
                    onDownLoadMore();
                    isLoadingMore = true;
                }
            }
            // onPosition runs on every idle event, even while a load is pending.
            onPosition(firstItemPosition, lastItemPosition);
        }
    }


    public void stopLoadMore() {
        // The flag clears 100 ms after the call, so an idle event within that window starts no
        // load.
        BackgroundTasks.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadingMore = false;
            }
        }, 100);
    }

    public abstract void onUpLoadMore();

    public abstract void onDownLoadMore();

    public abstract void onPosition(int startPosition, int lastPosition);
}
