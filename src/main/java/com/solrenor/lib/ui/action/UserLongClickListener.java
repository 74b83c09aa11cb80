package com.solrenor.lib.ui.action;

import android.view.View;

public interface UserLongClickListener {
    void onClickUser(View view, int sendId);
}
