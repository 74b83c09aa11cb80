/*
 * Wraps an inflated title bar view, looking up its title text, back icon and menu container once
 * and exposing them through getters. The add methods build a view, append it to the end of the
 * horizontal menu container and return it so callers can adjust it later. show and hide switch the
 * whole bar between VISIBLE and GONE.
 */
package com.solrenor.lib.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import com.solrenor.R;

public class TitleBar {
    private View titleBar;

    private TextView tvTitle;
    private ImageView ivBack;
    private LinearLayout llMenu;

    /**
     * The view must contain tv_title, iv_back and ll_menu; findViewById returns null for any id it
     * lacks, and the menu methods then fail on llMenu.
     */
    public TitleBar(View view) {
        titleBar = view;
        tvTitle = view.findViewById(R.id.tv_title);
        ivBack = view.findViewById(R.id.iv_back);
        llMenu = view.findViewById(R.id.ll_menu);
    }

    public View getTitleBar() {
        return titleBar;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public ImageView getIvBack() {
        return ivBack;
    }

    public LinearLayout getLlMenu() {
        return llMenu;
    }

    public View addTextMenu(CharSequence text, @ColorInt int textColor, int textSize, View.OnClickListener listener) {
        TextView textView = new TextView(titleBar.getContext());
        textView.setGravity(Gravity.CENTER);
        // The single-argument setTextSize treats the value as scaled pixels (sp).
        textView.setTextSize(textSize);
        textView.setText(text);
        textView.setTextColor(textColor);
        int padding = titleBar.getResources().getDimensionPixelSize(R.dimen.dp8);
        // Padding is horizontal only, because the item is laid out MATCH_PARENT in height and
        // WRAP_CONTENT in width, giving its text plus 8dp on each side.
        textView.setPadding(padding, 0, padding, 0);
        textView.setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        llMenu.addView(textView, layoutParams);
        return textView;
    }

    public View addIconMenu(@DrawableRes int iconRes, View.OnClickListener listener) {
        ImageView imageView = new ImageView(titleBar.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(iconRes);
        imageView.setOnClickListener(listener);
        int padding = titleBar.getResources().getDimensionPixelSize(R.dimen.dp12);
        imageView.setPadding(padding, padding, padding, padding);
        // Gives a square 48dp touch target; with 12dp padding on each side, 24dp is left for the
        // icon.
        int width = titleBar.getResources().getDimensionPixelSize(R.dimen.dp48);
        int height = width;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        llMenu.addView(imageView, layoutParams);
        return imageView;
    }

    public View addCustomMenu(View view) {
        // Added without explicit params, so the view keeps its own layout params or gets the
        // container's defaults.
        llMenu.addView(view);
        return view;
    }

    public void show() {
        titleBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE removes the bar from layout as well, so the content below moves up into its space.
        titleBar.setVisibility(View.GONE);
    }
}
