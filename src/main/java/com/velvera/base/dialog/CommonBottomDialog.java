/*
 * Bottom-pinned dialog that lists one full-width text button for each string passed to
 * newInstance, plus a cancel view from its layout. The strings travel through the fragment
 * arguments, and onViewCreated reads them back to build the buttons. Every button and the cancel
 * view share one click handler, which dismisses the dialog and reports the tapped text to an
 * optional listener. The window is stretched to the full screen width and placed at the bottom.
 */
package com.velvera.base.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velvera.base.R;

public class CommonBottomDialog extends DialogFragment implements View.OnClickListener {
    private static final String BUTTONS = "BUTTONS";

    /**
     * The varargs are stored as a string array in the arguments; calling with no strings stores an
     * empty array, so only the cancel view shows.
     */
    public static CommonBottomDialog newInstance(String... buttons) {
        Bundle args = new Bundle();
        args.putStringArray(BUTTONS, buttons);
        CommonBottomDialog fragment = new CommonBottomDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private LinearLayout llButtons;

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // Full screen width with no margin, set here directly since this class does not extend
        // BaseDialog.
        lp.width = getResources().getDisplayMetrics().widthPixels;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_common_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        llButtons = view.findViewById(R.id.ll_buttons);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        if (getArguments() != null) {
            String[] buttons = getArguments().getStringArray(BUTTONS);
            if (buttons != null) {
                // Buttons are appended in argument order, so the first string becomes the first
                // button in the container.
                for (String b : buttons) {
                    llButtons.addView(newButton(b));
                }
            }
        }
    }

    private View newButton(String b) {
        TextView textView = new TextView(getActivity());
        textView.setText(b);
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color._202020));
        textView.setGravity(Gravity.CENTER);

        // Each button fills the container width, with its height taken from the dp48 dimension
        // resource.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.dp48)
        ));

        textView.setOnClickListener(this);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // The cancel view also routes here and is handled like any button when it is a TextView.
        // With no listener set, a tap does nothing, not even dismiss.
        if (onButtonClickListener != null && v instanceof TextView) {
            // Dismissal comes before the callback, so the listener receives a dialog that is
            // already being dismissed.
            dismiss();
            onButtonClickListener.onButtonClick(this, v, ((TextView) v).getText().toString());
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(CommonBottomDialog dialog, View v, String buttonName);
    }

    private OnButtonClickListener onButtonClickListener;

    /**
     * Returns this so the setter can be chained after newInstance. The listener is a plain field
     * and is not kept in the arguments, so a re-created dialog has none until it is set again.
     */
    public CommonBottomDialog setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
        return this;
    }
}
