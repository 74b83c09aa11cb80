/*
 * Centered dialog with a title and a container of equally weighted text buttons, created through
 * newInstance or the nested Builder. Title and button labels are stored in the fragment arguments
 * and read back in onViewCreated, which fills the title view and adds one button per label. Each
 * button sends its label to an optional listener. Unlike CommonBottomDialog, a tap does not
 * dismiss the dialog, so the listener must call dismiss when it wants the dialog closed. onStart
 * only clears the window background and leaves size and position at the window defaults.
 */
package com.velvera.base.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ColorUtils;
import com.velvera.base.R;

import java.util.ArrayList;

public class CommonDialog extends DialogFragment implements View.OnClickListener {

    private static final String TITLE = "TITLE";
    private static final String BUTTONS = "BUTTONS";

    public static CommonDialog newInstance(String title, ArrayList<String> buttons) {
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putStringArrayList(BUTTONS, buttons);
        CommonDialog fragment = new CommonDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private FrameLayout flContent;
    private TextView tvTitle;
    private LinearLayout llButtons;

    @Override
    public void onStart() {
        super.onStart();

        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        tvTitle = view.findViewById(R.id.tv_title);
        llButtons = view.findViewById(R.id.ll_buttons);

        // Both values were stored by newInstance, so this method needs the dialog to be created
        // through it or through the Builder.
        String title = getArguments().getString(TITLE);
        ArrayList<String> buttons = getArguments().getStringArrayList(BUTTONS);
        tvTitle.setText(title);

        // Labels are added in list order, so the first addButton call becomes the first child of
        // the container.
        for (String b : buttons) {
            llButtons.addView(newButton(b));
        }
    }

    private View newButton(String b) {
        TextView textView = new TextView(getActivity());
        textView.setText(b);
        textView.setGravity(Gravity.CENTER);

        // Width 0 with weight 1 makes a horizontal LinearLayout split its width evenly. Example:
        // three buttons in a 900 px container get 300 px each. The height matches the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.weight = 1;
        textView.setLayoutParams(params);

        textView.setTextColor(ColorUtils.getColor(R.color._202020));
        textView.setTextSize(14);

        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // The dialog is not dismissed here; the listener decides whether it stays open.
        if (onButtonClickListener != null && v instanceof TextView) {
            onButtonClickListener.onButtonClick(this, v, ((TextView) v).getText().toString());
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(CommonDialog dialog, View v, String buttonName);
    }

    private OnButtonClickListener onButtonClickListener;

    public CommonDialog setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }

    /**
     * Collects a title and labels in order, then build passes them to newInstance. The private
     * constructor means instances come only from newBuilder.
     */
    public static class Builder {

        private String title;
        private ArrayList<String> buttons = new ArrayList<>();

        private Builder() {
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Duplicates are allowed and give separate buttons with the same label, which the listener
         * cannot tell apart by buttonName.
         */
        public Builder addButton(String button) {
            this.buttons.add(button);
            return this;
        }

        public CommonDialog build() {
            return CommonDialog.newInstance(title, buttons);
        }
    }


}
