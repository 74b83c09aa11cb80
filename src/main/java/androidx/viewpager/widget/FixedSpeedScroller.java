package androidx.viewpager.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls all take mDuration milliseconds, whatever duration is asked for.
 */
public class FixedSpeedScroller extends Scroller {
    /**
     * Milliseconds per scroll, 250 until setmDuration changes it.
     */
    private int mDuration = 250;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The asked duration is dropped, so ViewPager's distance-based timing never applies and
        // every scroll takes mDuration.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    public void setmDuration(int duration) {
        mDuration = duration;
    }
}
