/*
 * Splits the window into a title bar and a content area, both filled through ViewStubs in
 * activity_base_title_bar. onCreate inflates the title bar from getTitleBarLayout and wraps it in
 * a TitleBar whose back button calls onBackPressed. The subclass's setContentView then fills the
 * content stub. Titles set through setTitle are pushed to the bar, which is hidden while the title
 * is empty.
 */
package com.solrenor.lib.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.solrenor.R;
import com.solrenor.lib.vm.BaseViewModel;

/**
 * 基于{@link BaseActivity}基础的带标题的activity
 * 1.支持自定义标题栏
 * 2.支持设置content
 *
 * @param <VM> 具体vm
 */
public abstract class BaseTitleBarActivity<VM extends BaseViewModel> extends BaseActivity<VM> {
    protected TitleBar titleBar;
    protected View contentView;
    private ViewStub vsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置默认布局
        super.setContentView(R.layout.activity_base_title_bar);
        //创建标题栏
        createTitleBar();
        // setContentView needs this stub, so content cannot be set before this onCreate has run.
        vsContent = (ViewStub) super.findViewById(R.id.vs_content);
    }

    /**
     * 创建titleBar
     */
    protected void createTitleBar() {
        ViewStub vsTitleBar = (ViewStub) super.findViewById(R.id.vs_title_bar);
        vsTitleBar.setLayoutResource(getTitleBarLayout());
        View titleBar = vsTitleBar.inflate();
        onTitleBarCreated(titleBar);
    }

    /**
     * titleBar布局id
     */
    protected int getTitleBarLayout() {
        return R.layout.layout_default_title_bar;
    }

    /**
     * 获取titleBar
     */
    public TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * titleBar创建成功回调
     */
    protected void onTitleBarCreated(View titleBar) {
        this.titleBar = new TitleBar(titleBar);
        this.titleBar.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getTitle falls back to the activity's label when no title was set.
        this.titleBar.getTvTitle().setText(getTitle());
    }

    @Override
    public void setContentView(int layoutResID) {
        // A ViewStub can be inflated only once, so content is set once per activity.
        vsContent.setLayoutResource(layoutResID);
        contentView = vsContent.inflate();
    }

    @Override
    public void setContentView(View view) {
        setDefaultContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setDefaultContentView(view);
    }

    private void setDefaultContentView(View contentView) {
        this.contentView = contentView;
        vsContent.setLayoutResource(R.layout.layout_default_content);
        FrameLayout flContent = (FrameLayout) vsContent.inflate();
        flContent.addView(contentView);
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        setTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        setTitle();
    }

    /**
     * 设置标题
     */
    private void setTitle() {
        // Before the bar exists the title is only stored by the platform; onTitleBarCreated copies
        // its text later.
        if (titleBar != null) {
            titleBar.getTvTitle().setText(getTitle());
            titleBar.getTitleBar().setVisibility(TextUtils.isEmpty(getTitle()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public <T extends View> T findViewById(int viewId) {
        // Searches only the content view; views in the title bar need super.findViewById, as
        // hideShadow uses.
        return contentView.findViewById(viewId);
    }

    public void hideShadow(){
        super.findViewById(R.id.titleBarShadow).setVisibility(View.GONE);
    }
}
