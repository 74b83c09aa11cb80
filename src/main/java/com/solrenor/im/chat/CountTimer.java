/*
 * Calls the view's onTick at a fixed interval (1000 ms by default) for Integer.MAX_VALUE
 * milliseconds, holding the view weakly so that once it has been collected the next tick cancels
 * the timer instead of keeping it alive.
 */
package com.solrenor.im.chat;

import android.os.CountDownTimer;

import java.lang.ref.WeakReference;

public class CountTimer extends CountDownTimer {

    public interface View{
        void onTick();
    }

    private WeakReference<View> reference;
    public CountTimer(View view) {
        super(Integer.MAX_VALUE, 1000);
        reference = new WeakReference<>(view);
    }

    public CountTimer(View view, int interval) {
        super(Integer.MAX_VALUE, interval);
        reference = new WeakReference<>(view);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        View view = reference.get();
        if (view  != null){
            view.onTick();
        } else {
            cancel();
        }
    }

    @Override
    public void onFinish() {
    }
}
