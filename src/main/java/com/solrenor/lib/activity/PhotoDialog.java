/*
 * Bottom sheet with a camera button and a cancel button that reports the choice through Callback.
 * start keeps one dialog at a time: it dismisses the one held in the static field, then shows a
 * new one on the activity's support fragment manager. The context must therefore be a
 * FragmentActivity.
 */
package com.solrenor.lib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solrenor.R;

public class PhotoDialog extends BaseDialog {

    /**
     * Set only by start; while it is null the camera button does nothing and cancel only
     * dismisses.
     */
    private Callback callback;
    static PhotoDialog dialog;

    public static void start(Context context, Callback callback) {
        if (dialog != null)
            dialog.dismiss();
        dialog = new PhotoDialog();
        dialog.callback = callback;
        FragmentManager manager = ((FragmentActivity) context).getSupportFragmentManager();
        dialog.show(manager, PhotoDialog.class.getName());
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_photo;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.buttonCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save runs before dismiss, and only when a callback is set.
                if (callback != null) {
                    callback.save();
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports cancel.
                dismiss();
                if (callback != null)
                    callback.cancel();
            }
        });
    }

    /**
     * Bottom gravity with margin 0 makes the dialog span the full screen width at the bottom.
     */
    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getMargin() {
        return 0;
    }

    interface Callback {
        void save();
        void cancel();
    }
}
