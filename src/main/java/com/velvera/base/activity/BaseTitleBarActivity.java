/*
 * Puts the app's title bar above a content slot. onCreate fills the title-bar stub with the
 * default bar and keeps the content stub for setContentView. findViewById looks only in
 * contentView, so the bar itself is reached through the inherited lookup. The title text follows
 * the activity's title, and setTitle also hides the bar when that title is empty.
 */
package com.velvera.base.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.solrenor.lib.activity.BaseActivity;
import com.solrenor.lib.vm.BaseViewModel;
import com.velvera.base.R;

/**
 * An activity with the app's title bar above its content; setContentView fills the space under
 * the bar, and findViewById looks only in that content.
 */
public abstract class BaseTitleBarActivity<VM extends BaseViewModel> extends BaseActivity<VM> {
    protected TitleBar titleBar;
    protected View contentView;
    private ViewStub vsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_base_title_bar);
        ViewStub vsTitleBar = super.findViewById(R.id.vs_title_bar);
        vsTitleBar.setLayoutResource(R.layout.layout_default_title_bar);
        onTitleBarCreated(vsTitleBar.inflate());
        vsContent = super.findViewById(R.id.vs_content);
    }

    protected void onTitleBarCreated(View view) {
        titleBar = new TitleBar(view);
        titleBar.getIvBack().setOnClickListener(v -> onBackPressed());
        // Only the text is set here; the bar's visibility is changed only by setTitle through
        // showTitle.
        titleBar.getTvTitle().setText(getTitle());
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void setContentView(int layoutResID) {
        vsContent.setLayoutResource(layoutResID);
        contentView = vsContent.inflate();
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        vsContent.setLayoutResource(R.layout.layout_default_content);
        ((FrameLayout) vsContent.inflate()).addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        showTitle();
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        showTitle();
    }

    private void showTitle() {
        // Null until onCreate has made the bar; a title set before that is picked up by
        // onTitleBarCreated through getTitle.
        if (titleBar != null) {
            titleBar.getTvTitle().setText(getTitle());
            titleBar.getTitleBar().setVisibility(TextUtils.isEmpty(getTitle()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // contentView is null until setContentView has run, so lookups before that throw.
        return contentView.findViewById(id);
    }

    public void hideShadow() {
        // The shadow lies outside the content, so the content-only override above would not find
        // it.
        super.findViewById(R.id.titleBarShadow).setVisibility(View.GONE);
    }
}
