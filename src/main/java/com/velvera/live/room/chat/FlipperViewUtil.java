/*
 * Shows queued AutoText notices one at a time in a ViewFlipper, as a marquee. A loop on a
 * single-thread executor takes the head of the queue every duration ms into the volatile field
 * title and messages the handler. The handler reuses or inflates a row, styles it by the text's
 * level and flips to it. When the queue is empty, it hides the flipper instead. addText appends
 * and starts the loop if it is idle; stop ends the loop and forgets the kept rows.
 */
package com.velvera.live.room.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.velvera.base.widget.AutoText;
import com.velvera.live.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FlipperViewUtil {

    /**
     * Created lazily in startThread, and created again after stop has shut it down.
     */
    private ExecutorService executorService;

    private static final int MESSAGE_CODE = 200;
    private static final int MESSAGE_CODE_GONE = 201;

    /**
     * Hand-off slot between the loop thread and the handler; volatile so the UI thread sees the
     * loop's latest write.
     */
    private volatile AutoText title;
    private ViewFlipper vf;
    /**
     * Pending notices, oldest first; addText and the loop both touch it only while holding its own
     * lock.
     */
    private LinkedList<AutoText> mDatas;
    private Context mCtx;
    private boolean isRunning;
    private MyHandler handler;
    /**
     * Pause in ms after each pass of the loop, read again on every pass.
     */
    private long duration = 3000;

    public FlipperViewUtil(Context ctx, ViewFlipper vf, LinkedList<AutoText> mDatas) {
        // A Handler built with no Looper argument binds to the constructing thread's looper, so
        // this object must be created on the UI thread.
        handler = new MyHandler(this);
        // Copies the caller's items into a new list, so later changes to the caller's list don't
        // reach the queue.
        this.mDatas = new LinkedList<>();
        this.mCtx = ctx;
        this.mDatas.addAll(mDatas);
        this.vf = vf;
        // Hidden until the first notice is shown.
        this.vf.setVisibility(View.GONE);
        this.vf.setInAnimation(ctx, R.anim.anim_marquee_in);
        this.vf.setOutAnimation(ctx, R.anim.anim_marquee_out);
        this.vf.setFlipInterval(3000);
    }

    /**
     * Returns this for chaining; a new value takes effect after the loop's current sleep ends.
     */
    public FlipperViewUtil setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /**
     * Each call submits another loop, so call it only when not running; addText checks this before
     * calling.
     */
    public void start() {
        isRunning = true;
        startThread();
    }

    public void stop() {
        isRunning = false;
        if (executorService != null) {
            // shutdownNow interrupts the sleeping loop, which then leaves through the
            // InterruptedException catch.
            executorService.shutdownNow();
        }
        // After the clear, later notices inflate new rows; rows already added stay in the flipper.
        handler.itemViews.clear();
    }

    public boolean getIsRunning() {
        return isRunning;
    }

    public void addText(AutoText content) {
        synchronized (mDatas) {
            this.mDatas.addLast(content);
        }
        // For an idle util, the loop starts and its first pass shows this notice at once.
        if (!getIsRunning()) {
            start();
        }
    }

    /**
     * Static, with a weak reference, so a queued message does not keep the util and its Context
     * reachable.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<FlipperViewUtil> mUtil;
        /**
         * Rows this handler added to the flipper, oldest first, kept for reuse.
         */
        private LinkedList<View> itemViews = new LinkedList<>();

        MyHandler(FlipperViewUtil util) {
            mUtil = new WeakReference<>(util);
        }

        @Override
        public void handleMessage(Message msg) {
            FlipperViewUtil util = mUtil.get();
            if (msg.what == MESSAGE_CODE) {
                View view;
                util.vf.setVisibility(View.VISIBLE);
                util.vf.getParent().requestLayout();
                AutoText data = util.title;
                // Recycle the oldest item view once more than 10 are kept
                if (itemViews.size() > 10) {
                    // With 11 kept, the oldest row is taken out of the flipper and rebound, so at
                    // most 11 rows stay alive; below that, each message inflates a new row.
                    view = itemViews.removeFirst();
                    util.vf.removeView(view);
                } else {
                    // Casts the stored context, so the util must be built with an Activity
                    // context.
                    LayoutInflater inflater = ((Activity) util.mCtx).getLayoutInflater();
                    view = inflater.inflate(R.layout.layout_chat_enter_in_nty, null);
                }
                updateView(view, data);
                itemViews.addLast(view);
                util.vf.addView(view);
                util.vf.showNext();
            } else if (msg.what == MESSAGE_CODE_GONE) {
                // An empty queue on a loop pass hides the flipper until a later pass finds a
                // notice.
                util.vf.setVisibility(View.GONE);
            }
        }

        public void updateView(View view, AutoText data) {
            TextView content = view.findViewById(R.id.tvWelcome);
            ImageView icoVip = view.findViewById(R.id.icoVip);
            content.setText(data.getText());
            // Levels 0 to 5 set the icon and background; any other level leaves both as they were
            // last bound, which a reused row keeps.
            if (data.level == 0) {
                icoVip.setVisibility(View.GONE);
                content.setBackgroundResource(R.drawable.shape_wel_user_join_chat_room_normal);
            } else if (data.level == 1) {
                icoVip.setVisibility(View.VISIBLE);
                icoVip.setImageResource(R.mipmap.ic_vip_tab_1);
                content.setBackgroundResource(R.drawable.shape_wel_user_join_chat_room_bronze);
            } else if (data.level == 2) {
                icoVip.setVisibility(View.VISIBLE);
                icoVip.setImageResource(R.mipmap.ic_vip_tab_2);
                content.setBackgroundResource(R.drawable.shape_wel_user_join_chat_room_silver);
            } else if (data.level == 3) {
                icoVip.setVisibility(View.VISIBLE);
                icoVip.setImageResource(R.mipmap.ic_vip_tab_3);
                content.setBackgroundResource(R.drawable.shape_wel_user_join_chat_room_gold);
            } else if (data.level == 4) {
                icoVip.setVisibility(View.VISIBLE);
                icoVip.setImageResource(R.mipmap.ic_vip_tab_4);
                content.setBackgroundResource(R.drawable.shape_wel_user_join_chat_room_platinum);
            } else if (data.level == 5) {
                icoVip.setVisibility(View.VISIBLE);
                icoVip.setImageResource(R.mipmap.ic_vip_tab_5);
                content.setBackgroundResource(R.drawable.shape_wel_user_join_chat_room_diamond);
            }
        }
    }

    /**
     * The Runnable is a Thread object, but it is only run by the executor and never started
     * itself.
     */
    private void startThread() {

        Thread thread = new Thread(() -> {
            try {
                while (isRunning) {
                    boolean has;
                    // Tests the size and removes the head under one lock, so addText can't run
                    // between the two steps.
                    synchronized (mDatas) {
                        has = mDatas.size() != 0;
                        if (has) {
                            title = mDatas.removeFirst();
                        }
                    }
                    if (has) {
                        handler.sendEmptyMessage(MESSAGE_CODE);
                    } else {
                        handler.sendEmptyMessage(MESSAGE_CODE_GONE);
                    }
                    // Every pass sleeps, including empty ones, so a notice added while
                    // idle-but-running waits up to duration ms before it shows.
                    Thread.sleep(duration);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

        // A shut-down executor rejects new work, so a fresh one is made after stop.
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newSingleThreadScheduledExecutor();
        }
        executorService.execute(thread);
    }
}
