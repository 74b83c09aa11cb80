package com.velvera.base.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.solrenor.lib.vm.BaseViewModel;
import com.velvera.base.R;
import com.velvera.base.util.App;

/**
 * A stateful activity whose no-data view tells why loading failed and offers a retry that calls
 * refresh.
 */
public abstract class BaseRefreshActivity<VM extends BaseViewModel> extends BaseStatefulActivity<VM> {
    private ImageView ivEmpty;
    private TextView tvTip;
    private View rrlRefresh;
    private TextView tvRefresh;

    /**
     * Reloads; this base only hides the no-data view, subclasses request their data again.
     */
    public void refresh(View view) {
        // Overrides should call super so the no-data view is hidden before the reload starts.
        setNoData(false);
    }

    @Override
    protected int getNoDataLayout() {
        return R.layout.layout_no_data_refresh;
    }

    @Override
    protected void onNoDataViewCreated(View noDataView) {
        ivEmpty = noDataView.findViewById(R.id.iv_empty);
        tvTip = noDataView.findViewById(R.id.tv_tip);
        rrlRefresh = noDataView.findViewById(R.id.rrl_refresh);
        tvRefresh = noDataView.findViewById(R.id.tv_refresh);
    }

    /**
     * Shows the tip, or the network tip when offline, with the retry button.
     */
    public void onFail(@StringRes int tip) {
        // This must come first: on first use it inflates the no-data view, and that fills the
        // fields used below through onNoDataViewCreated.
        setNoData(true);
        ivEmpty.setVisibility(View.VISIBLE);
        ivEmpty.setImageResource(R.mipmap.img_no_net);
        // When offline, the network message replaces the caller's tip.
        tvTip.setText(App.isNetWorkAvailable() ? tip : R.string.tip_net_error);
        tvRefresh.setText(R.string.try_refresh);
        rrlRefresh.setVisibility(View.VISIBLE);
        rrlRefresh.setOnClickListener(this::refresh);
    }
}
