/*
 * Fragment base that wraps a subclass's content layout in a shared frame holding a title bar and
 * three view stubs, for content, no-data and loading. The content stub is inflated at once in
 * onViewCreated. The no-data and loading stubs are inflated lazily the first time setNoData,
 * showLoading or hideLoading needs them, and a hook runs after each inflation. When a view model
 * exists, its isLoading live data shows and hides the loading view.
 */
package com.velvera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.velvera.base.R;
import com.velvera.base.activity.TitleBar;
import com.solrenor.lib.vm.BaseViewModel;

public abstract class BaseStatefulFragment<VM extends BaseViewModel> extends BaseFragment<VM> {

    private ViewStub vsNoData;
    private ViewStub vsContent;
    private ViewStub vsLoading;
    protected TitleBar titleBar;
    protected View contentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_base_stateful, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // These are cleared because a re-created view brings fresh stubs. Old references would
        // point at the previous hierarchy, and the lazy creators would then skip inflation.
        noDataView = null;
        contentView = null;
        loadingView = null;

        titleBar = new TitleBar(view.findViewById(R.id.title_bar));
        titleBar.hide();

        vsNoData = view.findViewById(R.id.vs_no_data);
        vsContent = view.findViewById(R.id.vs_content);
        vsLoading = view.findViewById(R.id.vs_loading);

        // This onViewCreated does not call BaseFragment's, so the view inflated from the content
        // stub, not the outer frame, becomes this class's contentView and is what findViewById
        // searches.
        vsContent.setLayoutResource(getContentLayout());
        contentView = vsContent.inflate();

        onContentViewCreated(contentView);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    protected int getNoDataLayout() {
        return R.layout.layout_default_no_data;
    }

    private boolean createNoDataView() {
        // A layout id of 0 lets a subclass opt out, and setNoData then does nothing. Once the view
        // exists the method returns true at once, so inflation and the hook run only on the first
        // call.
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

    protected View noDataView;

    protected void onNoDataViewCreated(View noDataView) {
    }

    public void setNoData(boolean noData) {
        if (createNoDataView()) {
            noDataView.setVisibility(noData ? View.VISIBLE : View.GONE);
        }
    }


    protected int getLoadingLayout() {
        return R.layout.layout_default_loading;
    }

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

    protected View loadingView;

    protected void onLoadingViewCreated(View loadingView) {
    }

    public void showLoading() {
        // hideLoading also inflates the loading view if it is missing, just to set it GONE.
        if (createLoadingView()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (createLoadingView()) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        if (viewModel != null) {
            // Observation follows this fragment's lifecycle, not the view's. A null value counts
            // as not loading.
            viewModel.isLoading.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean loading) {
                    if (loading != null && loading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }
    }

    @Override
    protected <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }
}
