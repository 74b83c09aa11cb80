/*
 * Dialog fragment base that shows its own layout without a title, padding or window background.
 * onCreateView inflates getLayout into the bare window. onStart, once the window exists, sets its
 * width, gravity and a transparent background from the overridable getWidth, getMargin and
 * getGravity.
 */
package com.solrenor.lib.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment  {

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = getWidth();
            getDialog().getWindow().setAttributes(layoutParams);
            getDialog().getWindow().setGravity(getGravity());
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 获取宽度，默认：屏幕宽 - 2*边距
     */
    protected int getWidth() {
        // E.g. a 1080-pixel-wide screen with a margin of 40 gives 1000; the default margin 0 gives
        // full width.
        return getResources().getDisplayMetrics().widthPixels - 2 * getMargin();
    }

    /**
     * 获取边距
     */
    protected int getMargin() {
        return 0;
    }

    /**
     * 获取位置，默认：居中
     */
    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected abstract int getLayout();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        return inflater.inflate(getLayout(),container,false);
    }
}
