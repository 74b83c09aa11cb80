package com.solrenor.lib.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts a "get code" button down: while running it is disabled and shows the seconds left, then
 * it is enabled again with its own text.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView textView;
    private final CharSequence text;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        // The button's own text is captured here and restored on finish.
        this.text = textView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // CountDownTimer ticks right after start(), so the button is disabled at once.
        textView.setEnabled(false);
        // Rounds up, so 59,001 ms shows "60s", and "0s" is never shown before finish.
        textView.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        textView.setEnabled(true);
        textView.setText(text);
    }
}
