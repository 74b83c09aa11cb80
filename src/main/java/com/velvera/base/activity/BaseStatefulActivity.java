/*
 * Splits the area under the title bar into content, loading and no-data slots held as view stubs.
 * super.onCreate builds the title bar first, and the stateful layout then goes in through that
 * base's setContentView. That makes it contentView, so super.findViewById searches inside it. A
 * subclass's later setContentView fills the inner content stub, and the view model's isLoading
 * drives showLoading and hideLoading.
 */
package com.velvera.base.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.solrenor.lib.vm.BaseViewModel;
import com.velvera.base.R;

/**
 * A title-bar activity whose content area can also show a loading view (while the view model's
 * isLoading is true) and a no-data view; both are inflated on first use.
 */
public abstract class BaseStatefulActivity<VM extends BaseViewModel> extends BaseTitleBarActivity<VM> {
    protected View loadingView;
    protected View noDataView;
    private ViewStub vsLoading;
    private ViewStub vsNoData;
    private ViewStub vsStatefulContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Goes to the title-bar base, which inflates this layout below the bar and makes it
        // contentView; the findViewById calls below depend on that.
        super.setContentView(R.layout.activity_base_stateful);
        vsNoData = super.findViewById(R.id.vs_no_data);
        vsStatefulContent = super.findViewById(R.id.vs_content);
        vsLoading = super.findViewById(R.id.vs_loading);
        if (viewModel != null) {
            // A null value counts as not loading.
            viewModel.isLoading.observe(this, (Observer<Boolean>) loading -> {
                if (loading != null && loading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        vsStatefulContent.setLayoutResource(layoutResID);
        // A ViewStub inflates only once, so content can be set only once per activity.
        contentView = vsStatefulContent.inflate();
    }

    @Override
    public void setContentView(View view) {
        vsStatefulContent.setLayoutResource(R.layout.layout_default_content);
        ((FrameLayout) vsStatefulContent.inflate()).addView(view);
        contentView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }

    protected int getNoDataLayout() {
        return R.layout.layout_default_no_data;
    }

    protected void onNoDataViewCreated(View noDataView) {
    }

    public void setNoData(boolean noData) {
        // 0 means this activity has no no-data view, and every call is then ignored.
        if (getNoDataLayout() == 0) {
            return;
        }
        if (noDataView == null) {
            // Inflated on the first call, even setNoData(false), and onNoDataViewCreated runs once
            // here so subclasses can find their views before the visibility is set.
            vsNoData.setLayoutResource(getNoDataLayout());
            noDataView = vsNoData.inflate();
            onNoDataViewCreated(noDataView);
        }
        noDataView.setVisibility(noData ? View.VISIBLE : View.GONE);
    }

    protected int getLoadingLayout() {
        return R.layout.layout_default_loading;
    }

    private void setLoadingVisibility(int visibility) {
        // Same rule as the no-data view: 0 turns loading off, otherwise the layout is inflated on
        // first show or hide.
        if (getLoadingLayout() == 0) {
            return;
        }
        if (loadingView == null) {
            vsLoading.setLayoutResource(getLoadingLayout());
            loadingView = vsLoading.inflate();
        }
        loadingView.setVisibility(visibility);
    }

    public void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        setLoadingVisibility(View.GONE);
    }
}
