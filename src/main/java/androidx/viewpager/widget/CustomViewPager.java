/*
 * Extends ViewPager with a fixed 400 ms page scroller, a reveal-style page transformer, edge-drag
 * callbacks and three-zone tap handling. The constructor reads the touch slop, installs the
 * transformer and swaps ViewPager's scroller through reflection. onTouchEvent tracks the down
 * position, the press time and lastAction for two uses. While moving, it checks whether the drag
 * has reached an edge. On up, it maps a tap to left, centre or right, or maps a swipe to left or
 * right. While a page is settling, isScrolling makes both touch methods consume every event, so
 * the moving page cannot be grabbed.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    /**
     * Installed into ViewPager's private scroller field, so its duration controls page changes.
     */
    private FixedSpeedScroller scroller;
    private onSideListener     mOnSideListener;
    /**
     * 是否滚动中
     */
    private boolean            isScrolling;

    /**
     * Horizontal drag in pixels, measured from the down point, past which the edge callbacks fire.
     */
    private int criticalValue = 100;

    private int           startX;
    private int           lastAction;
    /**
     * Platform touch slop in pixels; horizontal movement beyond it turns a tap into a swipe.
     */
    private int           minScrollDistance;
    /**
     * Used both as the tap time limit and as the page scroll duration, in milliseconds.
     */
    private static final int           MAX_CLICK_DURATION = 400;
    private              long          pressDownTime;
    private              OnAreaClickListener onAreaClickListener;

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        minScrollDistance = ViewConfiguration.get(mContext).getScaledTouchSlop();
        setReadEffect();
        setScrollerDuration();
    }

    public void setOnSideListener(onSideListener onSideListener) {
        this.mOnSideListener = onSideListener;
    }

    public void setCriticalValue(int criticalValue) {
        this.criticalValue = criticalValue;
    }

    /**
     * 无动画切换到指定页
     */
    public void setCurrentPage(int pos) {
        // A zero duration makes the page change instant; the 400 ms duration is restored
        // afterwards for later swipes.
        scroller.setmDuration(0);
        setCurrentItem(pos);
        scroller.setmDuration(MAX_CLICK_DURATION);
    }

    @Override
    void setScrollState(int newState) {
        // This package-private method can be overridden only because the class sits in ViewPager's
        // package; isScrolling is true only in the settling state.
        super.setScrollState(newState);
        isScrolling = newState == SCROLL_STATE_SETTLING;
    }

    @Override
    protected int getChildDrawingOrder(int childcount, int i) {
        // Any exception from the superclass is printed, and child index 0 is drawn instead.
        try {
            return super.getChildDrawingOrder(childcount, i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private float dp2px(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return density * dp;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Stealing events while settling keeps child views from receiving touches during the page
        // animation.
        if (isScrolling) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressDownTime = System.currentTimeMillis();
                startX = (int) ev.getX();
                lastAction = ev.getAction();
                break;
            // An adapter must be set before touches arrive, because its count is read here; each
            // move past the threshold calls the side listener again, so one drag can fire it many
            // times. Example: with criticalValue 100 and the finger down at x 500, reaching x
            // below 400 on the last page calls onRightSide.
            case MotionEvent.ACTION_MOVE:
                // 监听拖动到边缘
                if (((startX - ev.getX()) > criticalValue) && getAdapter().getCount() > 0 && (getCurrentItem() == (getAdapter().getCount() - 1))) {
                    // 向右到边缘了
                    if (mOnSideListener != null) {
                        mOnSideListener.onRightSide();
                    }
                }
                if ((ev.getX() - startX) > criticalValue && getCurrentItem() == 0) {
                    // 向左画到边缘了
                    if (mOnSideListener != null) {
                        mOnSideListener.onLeftSide();
                    }
                }
                // Marks the gesture as a swipe once it leaves the slop.
                if (Math.abs(ev.getX() - startX) > minScrollDistance) {
                    lastAction = ev.getAction();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (onAreaClickListener != null) {
                    float x = ev.getX();
                    float y = ev.getY();
                    switch (lastAction) {
                        // Tap example on a 900 by 1600 pager: x below 300 is left and above 600 is
                        // right, while the middle third counts as centre only for y under 1200;
                        // its bottom quarter counts as right.
                        case MotionEvent.ACTION_DOWN:
                            long pressDuration = System.currentTimeMillis() - pressDownTime;
                            if (pressDuration <= MAX_CLICK_DURATION) {
                                if (x < getWidth() / 3f) {
                                    onAreaClickListener.onClickLeft();
                                } else if (x > (getWidth() / 3f) * 2) {
                                    onAreaClickListener.onClickRight();
                                } else if (y < getHeight() * 0.75f) {
                                    onAreaClickListener.onClickCenter();
                                } else {
                                    onAreaClickListener.onClickRight();
                                }
                            }
                            break;
                        // Swipe: a finger that ended more than the slop to the right reports a
                        // left action, and one that ended more than the slop to the left reports a
                        // right action.
                        case MotionEvent.ACTION_MOVE:
                            if (x - startX > minScrollDistance) {
                                onAreaClickListener.onClickLeft();
                            } else if (startX - x > minScrollDistance) {
                                onAreaClickListener.onClickRight();
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Recorded after each up so the next gesture starts without a stale state.
                lastAction = ev.getAction();
                break;
            default:
                lastAction = ev.getAction();
        }
        // While settling, the event is consumed without passing it to ViewPager.
        if (isScrolling) {
            return true;
        } else {
            // Exceptions from ViewPager's handling are printed, and the event is reported as not
            // consumed.
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reflection swaps ViewPager's private mScroller for the fixed-duration scroller; if this
     * fails, the exception is ignored and ViewPager keeps its own scroller.
     */
    private void setScrollerDuration() {
        this.scroller = new FixedSpeedScroller(getContext(), new DecelerateInterpolator());
        this.scroller.setmDuration(MAX_CLICK_DURATION);
        try {
            Class cl = ViewPager.class;
            Field field = cl.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
        }
    }

    public void setReadEffect() {
        // The first argument requests reverse drawing order, so the page on the left is drawn over
        // the one to its right.
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                int width = page.getWidth();
                // Pages a full width or more away from the current position are hidden.
                if (position <= -1 || position >= 1) {
                    page.setVisibility(GONE);
                } else {
                    page.setVisibility(VISIBLE);
                    if (position <= 0) {
                        // The current or outgoing page moves normally with the scroll.
                        page.setTranslationX(0);
                    } else {
                        // A page coming in from the right is shifted back by its offset, so it
                        // stays still under the outgoing page. Example: width 1000 at position 0.4
                        // gives translationX -400, which cancels its 400 px scroll offset.
                        page.setTranslationX(width * -position);
                    }
                }
            }
        });
    }

    public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
        this.onAreaClickListener = onAreaClickListener;
    }

    public OnAreaClickListener getOnAreaClickListener() {
        return onAreaClickListener;
    }

    /**
     * 监听滑动接口
     */
    public interface onSideListener {
        /**
         * 向左滑动到边缘
         */
        void onLeftSide();

        /**
         * 向右滑动到边缘
         */
        void onRightSide();
    }
}
