/*
 * Adds even spacing between grid RecyclerView items by splitting mSpacing between each item's left
 * and right offsets according to its column. When includeEdge is set, the outer edges also get the
 * full spacing; otherwise spacing sits only between items.
 */
package com.solrenor.im.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class NumGridInset extends RecyclerView.ItemDecoration{

    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public NumGridInset(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);

        // The column comes from the adapter position, so every item must take exactly one span for
        // this to match the layout.
        int column = pos % mSpanCount;

        if (mIncludeEdge) {
            // With 3 columns and spacing 30, the left/right offsets are 30/10, 20/20 and 10/30, so
            // each gap between neighbours totals 30 and the outer edges get 30.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;

            if (pos < mSpanCount) {
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing;

        } else {
            // With 3 columns and spacing 30, the left/right offsets are 0/20, 10/10 and 20/0, so
            // each inner gap is 30 and the edges get none; only rows after the first get a top
            // offset.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (pos >= mSpanCount) {
                outRect.top = mSpacing;
            }
        }
    }

}
