/*
 * Hosts a pull-to-refresh header over a SwipeRefreshRecyclerView and moves the header in step with
 * the list's drag reports. onDrag slides the loading view down as a negative drag grows. onRelease
 * either starts a refresh, when the header is fully shown, or animates the header back.
 * showLoading and hideLoading move the header with one shared ObjectAnimator. isLoading blocks
 * drag handling from the start of a refresh until hideLoading runs, so callers must call
 * hideLoading once the refresh ends.
 */
package androidx.recyclerview.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvera.base.R;

/**
 * 带下拉刷新的SwipeRefreshLayout
 */
public class SwipeRefreshLayout extends FrameLayout implements SwipeRefreshRecyclerView.OnDragListener {
    private TextView                       tvLoading;
    private ProgressBar                    pbLoading;
    private SwipeRefreshRecyclerView       recyclerView;
    private View                           loadingView;
    private boolean                        isLoading;
    /**
     * Drag distance in pixels that fully reveals the header and arms a refresh.
     */
    private int                            distanceToLoading = 300;
    private OnRefreshListener              onRefreshListener;
    private ObjectAnimator animator;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain children with these ids; if one is missing, the calls
        // on it below throw a NullPointerException.
        loadingView = findViewById(R.id.loading_view);
        // Posted so the header is pushed above the top only after it has been measured, since its
        // measured height is zero before layout.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingView.setTranslationY(-loadingView.getMeasuredHeight());
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        tvLoading = findViewById(R.id.tv_loading);
        pbLoading = findViewById(R.id.pb_loading);
        // Tints the indeterminate spinner opaque white.
        pbLoading.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
        recyclerView.setOnDragListener(this);
    }

    @Override
    public void onDrag(float dragDistance) {
        if (!isLoading && onRefreshListener != null) {
            if (dragDistance < 0) {
                // Example: with the default 300, a drag of -150 gives progress 0.5 and moves a
                // header of height h to -h/2; a drag of -300 or beyond clamps to 1 and shows the
                // header fully.
                float dragProgress = Math.min(1, Math.abs(dragDistance) / distanceToLoading);
                if (dragProgress >= 1) {
                    tvLoading.setText("松开刷新");
                    loadingView.setTranslationY(0);
                } else {
                    tvLoading.setText("下拉刷新");
                    loadingView.setTranslationY(dragProgress * loadingView.getHeight() - loadingView.getHeight());
                }
            } else {
                // A non-negative distance means the list has not been pulled past its top, so the
                // header stays hidden.
                loadingView.setTranslationY(-loadingView.getHeight());
            }
        }
    }

    @Override
    public void onRelease() {
        if (!isLoading && onRefreshListener != null) {
            // During drag handling, zero translation is set only by the fully revealed branch of
            // onDrag, so it marks a drag that reached distanceToLoading.
            if (loadingView.getTranslationY() == 0) {
                // The header is left in place, and isLoading blocks further drags until
                // hideLoading is called.
                isLoading = true;
                onRefreshListener.onRefresh();
            } else {
                hideLoading();
            }
        }
    }

    /**
     * Created lazily on the first show or hide and then reused; each run animates translationY
     * over 150 ms.
     */
    private void initAnimator() {
        animator = new ObjectAnimator();
        animator.setDuration(150);
        animator.setTarget(loadingView);
        animator.setPropertyName("translationY");
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void showLoading(String loadingMsg) {
        tvLoading.setText(loadingMsg);
        showLoading();
    }

    public void showLoading() {
        pbLoading.setVisibility(VISIBLE);
        isLoading = true;
        if (animator == null) {
            initAnimator();
        } else {
            // Cancelling first and starting from the current translation lets a show interrupt a
            // running hide without a jump.
            animator.cancel();
        }
        animator.setFloatValues(loadingView.getTranslationY(), 0);
        animator.start();
    }

    public void hideLoading(String loadingMsg, long delayMillis) {
        tvLoading.setText(loadingMsg);
        pbLoading.setVisibility(GONE);
        // The message stays visible and isLoading stays true until the delayed hide runs, so drags
        // are ignored during the delay.
        postDelayed(this::hideLoading, delayMillis);
    }

    public void hideLoading() {
        pbLoading.setVisibility(GONE);
        isLoading = false;
        if (animator == null) {
            initAnimator();
        } else {
            animator.cancel();
        }
        // Slides the header up by its own height, back off the top edge.
        animator.setFloatValues(loadingView.getTranslationY(), -loadingView.getHeight());
        animator.start();
    }

    public void setDistanceToLoading(int distanceToLoading) {
        this.distanceToLoading = distanceToLoading;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
