/*
 * Replaces LinkMovementMethod's touch handling with a timed tap: a down press on a clickable span
 * stores the time, and on release over a span its onClick runs only if less than the system
 * long-press timeout has passed. Only down and up events are handled; all others return false.
 */
package com.solrenor.lib.fim;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Opens a link span on a short tap only, so a long press on linked text stays free for the
 * message's own long-press menu.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    /**
     * Created lazily on first call, with no locking.
     */
    private static LinkMovementClickMethod instance;
    /**
     * One field shared by every view using the singleton, so a down on one view and an up on
     * another are timed against each other.
     */
    private long downTime;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
            return false;
        }
        Layout layout = widget.getLayout();
        // Converts the touch to layout coordinates by removing padding and adding scroll, then
        // finds the character offset under it.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        // With no span under the finger the event is left unconsumed.
        if (links.length == 0) {
            return false;
        }
        // Example: with a 500 ms timeout, a release 300 ms after the down clicks, while one at 600
        // ms does nothing but is still consumed.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - downTime < ViewConfiguration.getLongPressTimeout()) {
            links[0].onClick(widget);
        }
        return true;
    }
}
