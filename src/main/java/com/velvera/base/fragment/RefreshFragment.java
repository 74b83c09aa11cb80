/*
 * Stateful fragment whose no-data view holds an image, a tip and a refresh button, used both for
 * load failures and for empty results. onNoDataViewCreated caches those child views when the view
 * is inflated lazily. onFail and the setNoData overloads first show or hide the no-data view and
 * then fill in the children, returning early if any of them is missing from the layout.
 */
package com.velvera.base.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.velvera.base.R;
import com.velvera.base.util.App;
import com.solrenor.lib.vm.BaseViewModel;

public abstract class RefreshFragment<ViewModel extends BaseViewModel> extends BaseStatefulFragment<ViewModel> {

    /**
     * By default this only hides the no-data view. onFail wires the refresh button to this method,
     * so a subclass overrides it to reload.
     */
    protected void refresh(View view) {
        setNoData(false);
    }

    @Override
    protected int getNoDataLayout() {
        return R.layout.layout_no_data_refresh;
    }

    private ImageView ivEmpty;
    private TextView tvTip;
    private View rrlRefresh;
    private TextView tvRefresh;

    @Override
    protected void onNoDataViewCreated(View noDataView) {
        ivEmpty = noDataView.findViewById(R.id.iv_empty);
        tvTip = noDataView.findViewById(R.id.tv_tip);
        rrlRefresh = noDataView.findViewById(R.id.rrl_refresh);
        tvRefresh = noDataView.findViewById(R.id.tv_refresh);
    }

    public void onFail(@StringRes int tip) {
        // Calling super first makes sure the no-data view is inflated, so the cached children are
        // set before the null check.
        super.setNoData(true);
        if (ivEmpty == null || tvTip == null || tvRefresh == null || rrlRefresh == null) {
            return;
        }

        ivEmpty.setVisibility(View.VISIBLE);
        ivEmpty.setImageResource(R.mipmap.img_no_net);

        // With a network available the caller's tip is shown; otherwise the network error text
        // replaces it.
        tvTip.setText(App.isNetWorkAvailable() ? tip : R.string.tip_net_error);
        tvRefresh.setText(R.string.try_refresh);
        rrlRefresh.setVisibility(View.VISIBLE);
        rrlRefresh.setOnClickListener(this::refresh);

    }

    public void setNoData(boolean noData, @StringRes int tip, @StringRes int stringId, View.OnClickListener listener) {
        super.setNoData(noData);
        if (ivEmpty == null || tvTip == null || tvRefresh == null || rrlRefresh == null) {
            return;
        }

        ivEmpty.setVisibility(View.VISIBLE);
        tvTip.setText(tip);

        // A button text id of 0 hides the refresh button, and the listener is then ignored.
        if (stringId != 0) {
            rrlRefresh.setVisibility(View.VISIBLE);
            rrlRefresh.setOnClickListener(listener);
            tvRefresh.setText(stringId);
        } else {
            rrlRefresh.setVisibility(View.GONE);
        }
    }

    /**
     * Here the single id is used as the tip, and the refresh button is always hidden.
     */
    public void setNoData(boolean noData, @StringRes int stringId) {
        setNoData(noData, stringId, 0, null);
    }


}
