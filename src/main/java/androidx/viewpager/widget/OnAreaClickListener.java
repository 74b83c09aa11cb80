package androidx.viewpager.widget;

/**
 * Taps on the left, right or centre part of a view.
 */
public interface OnAreaClickListener {
    /**
     * Each area has its own callback, so the caller must decide which area a tap hit.
     */
    void onClickLeft();

    void onClickRight();

    void onClickCenter();
}
