/*
 * Abstract dialog base that inflates a layout named by subclasses and, on each start, sizes its
 * window to the screen width minus a margin on both sides. It places the window by a gravity hook
 * and clears the window background so the layout's own shapes show. Subclasses supply getLayout
 * and may override getMargin, getGravity or getWidth.
 */
package com.velvera.base.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Window attributes change only when the dialog and its window exist; otherwise the window
        // keeps its defaults.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.width = getWidth();
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setGravity(getGravity());
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    protected abstract int getLayout();

    protected int getWidth() {
        // Example: a 1080 px wide screen with a margin of 60 px gives 1080 - 120 = 960 px. With
        // the default margin of 0 the dialog spans the whole width.
        return getResources().getDisplayMetrics().widthPixels - 2 * getMargin();
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getMargin() {
        return 0;
    }
}
