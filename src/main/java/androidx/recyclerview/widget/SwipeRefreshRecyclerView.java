/*
 * Reports vertical drags to an OnDragListener before the RecyclerView handles them. On down,
 * dragDistance starts at the current scroll offset, and each downward finger movement reduces it.
 * A negative value therefore means the content was pulled past its top. Up and cancel both call
 * onRelease.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeRefreshRecyclerView extends RecyclerView {
    private float lastY;
    private float dragDistance;

    private OnDragListener onDragListener;

    public SwipeRefreshRecyclerView(Context context) {
        super(context);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeRefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnDragListener(OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onDragListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Example: at offset 0, moving the finger 120 px down gives -120; at offset 50
                    // the same pull gives -70.
                    dragDistance = computeVerticalScrollOffset();
                    lastY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    onDragListener.onRelease();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    onDragListener.onRelease();
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragDistance += -(ev.getRawY() - lastY);
                    lastY = ev.getRawY();
                    onDragListener.onDrag(dragDistance);
                    break;
            }
        }
        // Events reach the list in every case, so normal scrolling goes on alongside the drag
        // reports.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnDragListener {
        void onDrag(float dragDistance);

        void onRelease();
    }
}
