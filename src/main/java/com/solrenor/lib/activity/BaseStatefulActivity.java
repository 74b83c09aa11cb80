/*
 * Adds loading and no-data overlays to the title-bar activity. On creation it puts
 * activity_base_stateful into the parent's content slot, so the parent's findViewById then finds
 * the three stubs inside it. Subclass content goes into the stateful layout's own content stub.
 * The loading and no-data views are inflated on first use and afterwards only shown or hidden. The
 * loading view follows the view model's isLoading value when a view model exists.
 */
package com.solrenor.lib.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.solrenor.R;
import com.solrenor.lib.vm.BaseViewModel;

/**
 * 可显示状态的base界面，支持设置loading view、no data view、content view
 * @param <VM> 具体vm
 */
public abstract class BaseStatefulActivity<VM extends BaseViewModel> extends BaseTitleBarActivity<VM> {
    protected View loadingView;
    protected View noDataView;
    /**
     * Shadows the parent's field: the parent's holds the stateful layout, while this one holds the
     * subclass content that findViewById below searches.
     */
    protected View contentView;
    private ViewStub vsLoading;
    private ViewStub vsNoData;
    private ViewStub vsContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置默认布局
        super.setContentView(R.layout.activity_base_stateful);
        vsNoData = (ViewStub) super.findViewById(R.id.vs_no_data);
        vsContent = (ViewStub) super.findViewById(R.id.vs_content);
        vsLoading = (ViewStub) super.findViewById(R.id.vs_loading);
        //监听状态变化
        observeLoading();
    }

    /**
     * 监听加载状态
     */
    private void observeLoading() {
        if (viewModel != null) {
            // Observed with the activity as owner, so updates stop once it is destroyed; a null
            // value counts as false and hides the loading view.
            viewModel.isLoading.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean show) {
                    if (show != null && show) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // A ViewStub inflates only once, so content can be set a single time per activity.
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

    /**
     * Layout params passed to setContentView are dropped; the view is added to the FrameLayout
     * from layout_default_content.
     */
    private void setDefaultContentView(View contentView) {
        this.contentView = contentView;
        vsContent.setLayoutResource(R.layout.layout_default_content);
        FrameLayout flContent = (FrameLayout) vsContent.inflate();
        flContent.addView(contentView);
    }

    /**
     * 无数据布局id，为0不显示
     */
    protected int getNoDataLayout() {
        return R.layout.layout_default_no_data;
    }

    /**
     * 创建无数据view
     */
    private boolean createNoDataView() {
        // Returns false only when the subclass disables the state with layout 0. Otherwise the
        // first call inflates the view and runs the hook once, and later calls reuse the same
        // view.
        if (getNoDataLayout() == 0) {
            return false;
        }
        if (noDataView != null) {
            return true;
        }
        vsNoData.setLayoutResource(getNoDataLayout());
        noDataView = vsNoData.inflate();
        onNoDataViewCreated(noDataView);
        return true;
    }

    /**
     * 无数据view创建成功回调
     */
    protected void onNoDataViewCreated(View noDataView) {

    }

    /**
     * 设置无数据状态
     */
    public void setNoData(boolean noData) {
        // With layout 0, setNoData does nothing.
        if (createNoDataView()) {
            noDataView.setVisibility(noData ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 加载view布局id，为0不显示
     */
    protected int getLoadingLayout() {
        return R.layout.layout_default_loading;
    }

    /**
     * 创建加载view
     */
    private boolean createLoadingView() {
        if (getLoadingLayout() == 0) {
            return false;
        }
        if (loadingView != null) {
            return true;
        }
        vsLoading.setLayoutResource(getLoadingLayout());
        loadingView = vsLoading.inflate();
        onLoadingViewCreated(loadingView);
        return true;
    }

    /**
     * 加载view创建成功回调
     */
    protected void onLoadingViewCreated(View loadingView) {

    }

    /**
     * 显示loading
     */
    public void showLoading() {
        if (createLoadingView()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏loading
     */
    public void hideLoading() {
        // Hiding before the first show still inflates the loading view once, then hides it.
        if (createLoadingView()) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public <T extends View> T findViewById(int viewId) {
        // Searches only the subclass content, so it needs setContentView to have run and cannot
        // find the loading or no-data views.
        return contentView.findViewById(viewId);
    }
}
