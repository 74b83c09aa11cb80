package com.solrenor.lib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Measures the soft keyboard's height while it is open, so that panels shown in its place (emoji,
 * more) can take the same height.
 */
public class SoftKeyBoardUtil {
    /**
     * Used until a keyboard has been measured, so a panel opened before the keyboard was ever
     * shown still gets a height.
     */
    private static int softKeyBoardHeight = SizeUtils.dp2px(260);

    /**
     * Watches the activity's layout: when the visible part shrinks by more than a quarter of the
     * screen, that difference is taken as the keyboard's height.
     */
    public static void calculateHeight(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        // The lambda is not kept anywhere, so it cannot be removed and runs on every layout pass
        // for the activity's whole life.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            int screenHeight = decorView.getRootView().getHeight();
            int height = screenHeight - visible.bottom;
            // The quarter-screen threshold ignores small gaps such as a navigation bar. For
            // example, on a 2000 px screen only a gap above 500 px counts as a keyboard.
            if (height > screenHeight / 4) {
                softKeyBoardHeight = height;
            }
        });
    }

    public static int getSoftKeyBoardHeight() {
        return softKeyBoardHeight;
    }

    public static void hideKeyBoard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
