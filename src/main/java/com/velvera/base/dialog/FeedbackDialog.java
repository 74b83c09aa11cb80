/*
 * Dialog that shows a group number kept in Config under one key and lets the user copy it. setQQ
 * stores the value and falls back to a default when the given one is empty, while getQQ reads it
 * with an empty string as its default. show opens the dialog only for a FragmentActivity. A tap on
 * the copy view copies the number, shows a short toast and dismisses the dialog.
 */
package com.velvera.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.velvera.base.R;
import com.velvera.base.util.App;
import com.blankj.utilcode.util.ClipboardUtils;
import com.velvera.base.util.Config;

public class FeedbackDialog extends BaseDialog implements View.OnClickListener{
    private static final String KEY_QQ_GROUP = "KEY_QQ_GROUP";

    /**
     * Example: setQQ("", "123") and setQQ(null, "123") both store "123", since TextUtils.isEmpty
     * treats null as empty.
     */
    public static void setQQ(String QQ, String defaultQQ) {
        Config.putString(KEY_QQ_GROUP, TextUtils.isEmpty(QQ) ? defaultQQ : QQ);
    }

    public static String getQQ() {
        return Config.getString(KEY_QQ_GROUP, "");
    }

    public static void show(Context context) {
        if (context instanceof FragmentActivity) {
            new FeedbackDialog().show(((FragmentActivity) context).getSupportFragmentManager(), FeedbackDialog.class.getSimpleName());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_feedback;
    }

    @Override
    protected int getMargin() {
        // Read from the application context, so the margin can be computed even before the
        // fragment is attached.
        return App.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.dp60);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.tv_copy).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tv_qq)).setText(getString(R.string.feedback_qq, getQQ()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_copy) {
            ClipboardUtils.copyText(getQQ());
            ToastUtils.showShort("群号已复制");
            dismiss();
        }
    }
}
