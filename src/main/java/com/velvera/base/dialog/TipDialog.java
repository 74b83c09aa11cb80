/*
 * Dialog that shows one tip string, passed under the "tip" argument key, with an OK view that
 * closes it. BaseDialog sizes the window, using the dp50 margin on each side. Nothing is shown
 * when show receives a context that is not a FragmentActivity.
 */
package com.velvera.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.velvera.base.R;

public class TipDialog extends BaseDialog {

    public static void show(Context context, String tip) {
        if (context instanceof FragmentActivity) {
            Bundle bundle = new Bundle();
            bundle.putString("tip", tip);
            TipDialog dialog = new TipDialog();
            dialog.setArguments(bundle);
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), TipDialog.class.getName());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_tip;
    }

    @Override
    protected int getMargin() {
        return getResources().getDimensionPixelSize(R.dimen.dp50);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_tip)).setText(getArguments().getString("tip"));
        // The method reference resolves to the private one-argument dismiss below, whose View
        // parameter matches OnClickListener, and that method forwards to the no-argument dismiss.
        view.findViewById(R.id.rrl_ok).setOnClickListener(this::dismiss);
    }

    private void dismiss(View view) {
        dismiss();
    }
}
