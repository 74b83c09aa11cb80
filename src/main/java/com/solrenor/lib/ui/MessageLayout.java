package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The chat's message list: keeps to the newest message as messages arrive, asks for older ones
 * when scrolled to the top, and reports taps on its empty space.
 */
public class MessageLayout extends RecyclerView {
    private OnEmptySpaceClickListener mEmptySpaceClickListener;
    private OnLoadMoreHandler mLoadMoreHandler;
    private int mLastCount;

    public MessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(adapter);
        mLastCount = adapter == null ? 0 : adapter.getItemCount();
        if (adapter == null) {
            return;
        }
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                // a chat's first page (the header row alone before it)
                if (mLastCount <= 1 && adapter.getItemCount() > 1) {
                    scrollToEnd();
                }
                mLastCount = adapter.getItemCount();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                mLastCount = adapter.getItemCount();
                if (positionStart + itemCount == adapter.getItemCount()) {
                    scrollToEnd();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                mLastCount = adapter.getItemCount();
            }
        });
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && mLoadMoreHandler != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            int first = layoutManager.findFirstCompletelyVisibleItemPosition();
            // the loading header (row 0) is hidden while idle, so row 1 at the top counts as the top
            if (first >= 0 && first <= 1
                    && layoutManager.findLastCompletelyVisibleItemPosition() < getAdapter().getItemCount() - 1) {
                mLoadMoreHandler.loadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_UP && mEmptySpaceClickListener != null
                && findChildViewUnder(e.getX(), e.getY()) == null) {
            mEmptySpaceClickListener.onClick();
        }
        return super.onTouchEvent(e);
    }

    public void scrollToEnd() {
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            scrollToPosition(getAdapter().getItemCount() - 1);
        }
    }

    public void setEmptySpaceClickListener(OnEmptySpaceClickListener listener) {
        mEmptySpaceClickListener = listener;
    }

    public void setLoadMoreMessageHandler(OnLoadMoreHandler handler) {
        mLoadMoreHandler = handler;
    }

    public interface OnEmptySpaceClickListener {
        void onClick();
    }

    public interface OnLoadMoreHandler {
        void loadMore();
    }
}
