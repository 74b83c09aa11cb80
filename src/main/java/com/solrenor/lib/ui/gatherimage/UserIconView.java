package com.solrenor.lib.ui.gatherimage;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.solrenor.R;
import com.solrenor.lib.utils.ImageLoadUtil;

import java.util.List;

/**
 * A head picture gathered from up to nine pictures (a group's members): one fills the view, two to
 * four make a 2x2 grid, more a 3x3 grid. Items are URLs or drawable ids.
 */
public class UserIconView extends ViewGroup {
    private static final int MAX = 9;
    private static final int GAP = 2;
    private int radius;

    public UserIconView(Context context) {
        super(context);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconUrls(List<?> iconUrls) {
        removeAllViews();
        int count = iconUrls == null ? 0 : Math.min(iconUrls.size(), MAX);
        for (int i = 0; i < Math.max(count, 1); i++) {
            Object item = count == 0 ? null : iconUrls.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (item instanceof Integer) {
                imageView.setImageResource((Integer) item);
            } else {
                ImageLoadUtil.load(imageView, item == null ? null : item.toString(), R.mipmap.default_head);
            }
            addView(imageView);
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UserIconView.this.radius);
            }
        });
        setClipToOutline(radius > 0);
        invalidateOutline();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = columns();
        int cell = (Math.min(getMeasuredWidth(), getMeasuredHeight()) - GAP * (columns - 1)) / columns;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        int count = getChildCount();
        int rows = (count + columns - 1) / columns;
        int size = Math.min(r - l, b - t);
        int cell = (size - GAP * (columns - 1)) / columns;
        int top = (size - rows * cell - (rows - 1) * GAP) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int inRow = Math.min(columns, count - row * columns);
            int left = (size - inRow * cell - (inRow - 1) * GAP) / 2;
            int x = left + (i % columns) * (cell + GAP);
            int y = top + row * (cell + GAP);
            getChildAt(i).layout(x, y, x + cell, y + cell);
        }
    }

    private int columns() {
        int count = getChildCount();
        return count <= 1 ? 1 : count <= 4 ? 2 : 3;
    }
}
