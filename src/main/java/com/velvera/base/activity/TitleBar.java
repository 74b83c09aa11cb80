/*
 * Wraps an already inflated title bar view. The constructor looks up the title text, back icon and
 * menu container by id once, and the getters hand them out. The add methods build menu entries at
 * runtime and append them to the menu container in call order. show and hide switch the whole bar
 * between visible and gone.
 */
package com.velvera.base.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.velvera.base.R;

public class TitleBar {

    /**
     * 根部View
     */
    private View titleBar;

    /**
     * 标题文字
     */
    private TextView tvTitle;
    /**
     * 返回按钮
     */
    private ImageView ivBack;
    /**
     * 菜单布局
     */
    private LinearLayout llMenu;


    /**
     * The passed view must contain tv_title, iv_back and ll_menu, because the add methods below
     * call llMenu directly.
     */
    public TitleBar(View title_bar) {
        this.titleBar = title_bar;
        tvTitle = titleBar.findViewById(R.id.tv_title);
        ivBack = titleBar.findViewById(R.id.iv_back);
        llMenu = titleBar.findViewById(R.id.ll_menu);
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

    /**
     * size goes to setTextSize, so it is in sp. id is a drawable used as the button background,
     * and the text colour is always white.
     */
    public View addTextMenu(CharSequence text, @DrawableRes int id, int size, View.OnClickListener onClickListener) {
        TextView textView = new TextView(titleBar.getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(size);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(id);
        int padding = titleBar.getResources().getDimensionPixelSize(R.dimen.dp16);
        // Vertical padding is half the horizontal padding. For example, if dp16 resolves to 48 px,
        // the padding is 48 px left and right and 24 px top and bottom.
        int paddingVertical = padding / 2;
        textView.setPadding(padding, paddingVertical, padding, paddingVertical);
        textView.setOnClickListener(onClickListener);

        llMenu.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public View addIconMenu(@DrawableRes int id, View.OnClickListener onClickListener) {
        ImageView imageView = new ImageView(titleBar.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(id);
        imageView.setOnClickListener(onClickListener);

        int padding = titleBar.getResources().getDimensionPixelSize(R.dimen.dp12);
        imageView.setPadding(padding, padding, padding, padding);
        // Each icon gets a fixed dp48 square with dp12 padding on every side, and FIT_CENTER
        // scales the drawable into the inner square.
        int size = titleBar.getResources().getDimensionPixelSize(R.dimen.dp48);
        llMenu.addView(imageView, new LinearLayout.LayoutParams(size, size));
        return imageView;
    }

    /**
     * The view keeps whatever layout params it already has, and it must not already have a parent.
     */
    public View addCustomMenu(View view) {
        llMenu.addView(view);
        return view;
    }

    public void show() {
        titleBar.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the bar gives up its space in the parent.
        titleBar.setVisibility(View.GONE);
    }
}
