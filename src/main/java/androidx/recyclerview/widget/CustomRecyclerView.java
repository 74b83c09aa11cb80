/*
 * Extends RecyclerView with a size-change callback and a tap detector for the central area.
 * onTouchEvent records where and when the finger went down. It changes lastAction to MOVE once the
 * finger drifts horizontally past the touch slop. On up it fires onClickCenter only for a short,
 * still tap while the list is idle. Both listeners are optional and are set through their setters.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.OnAreaClickListener;

/**
 * 可获取尺寸变化监听和滚动监听的RecyclerView
 */
public class CustomRecyclerView extends RecyclerView {
    /**
     * Receives the new width and height after each layout size change; null means no callback is
     * made.
     */
    private OnSizeChangedListener onSizeChangedListener;
    private int           startX;
    /**
     * Last touch action the list consumed; it stays ACTION_DOWN only while the finger has not
     * moved horizontally beyond the touch slop, which marks the gesture as a tap.
     */
    private int           lastAction;

    /**
     * Longest press, in milliseconds, still treated as a tap; the comparison below is strict, so
     * exactly 400 ms does not count.
     */
    private static final int           MAX_CLICK_DURATION = 400;
    private              long          pressDownTime;
    private              OnAreaClickListener onAreaClickListener;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 获取尺寸变化监听
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onSizeChangedListener != null) {
            onSizeChangedListener.onSizeChanged(w, h);
        }
    }

    public void setOnSizeChangedListener(OnSizeChangedListener onSizeChangedListener) {
        this.onSizeChangedListener = onSizeChangedListener;
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h);
    }

    /**
     * 滚动监听
     */
    @Override
    public void setOnScrollChangeListener(View.OnScrollChangeListener l) {
        super.setOnScrollChangeListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean res = super.onTouchEvent(ev);
        // Tracking only runs for events the RecyclerView itself consumed, so the tap state never
        // sees gestures it rejected.
        if (res) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startX = (int) ev.getX();
                    pressDownTime = System.currentTimeMillis();
                    lastAction = ev.getAction();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Only horizontal drift counts, so a purely vertical movement leaves the
                    // gesture a tap.
                    if (Math.abs(ev.getX() - startX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                        lastAction = ev.getAction();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    long pressDuration = System.currentTimeMillis() - pressDownTime;
                    // A tap needs an idle list, no earlier move beyond the slop, and a registered
                    // listener.
                    if (getScrollState() == SCROLL_STATE_IDLE && lastAction == MotionEvent.ACTION_DOWN && onAreaClickListener != null) {
                        if (pressDuration < MAX_CLICK_DURATION) {
                            // Example: on a 900 by 1600 view the tap must land with x from 300 to
                            // 600 and y below 1200 to reach onClickCenter.
                            float x = ev.getX();
                            float y = ev.getY();
                            // 只响应中间区域的点击
                            if (!(x < getWidth() / 3f) && !(x > (getWidth() / 3f) * 2) && y < getHeight() * 0.75f) {
                                onAreaClickListener.onClickCenter();
                            }
                        }
                    }
                    // Recorded after every up so the next gesture cannot inherit a stale tap
                    // state.
                    lastAction = ev.getAction();
                    break;
                default:
                    lastAction = ev.getAction();
            }
        }
        return res;
    }

    private float dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return density * dp;
    }

    public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
        this.onAreaClickListener = onAreaClickListener;
    }
}
