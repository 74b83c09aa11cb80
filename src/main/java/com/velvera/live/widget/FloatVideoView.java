/*
 * Floating mini video player that sits above other apps in an overlay window. init inflates the
 * layout and gives the touch area and player a 16:9 height based on the screen width minus a
 * margin. It also prepares the window parameters. show stores the room details, adds the window
 * once and starts the given URL; dismiss removes the window and releases the player. Dragging the
 * touch area moves the window, clamped at the top and left. On release, x snaps to a fixed margin
 * and the side it was dropped on is recorded. A tap that moves under 5 px opens RoomActivity with
 * the stored details and closes the player.
 */
package com.velvera.live.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.blankj.utilcode.util.ScreenUtils;
import com.velvera.base.util.FunctionKt;
import com.velvera.live.R;
import com.velvera.live.room.RoomActivity;
import com.velvera.player.VideoFloat;

public class FloatVideoView extends LinearLayout implements View.OnTouchListener {
    private WindowManager mWindowManager = null;
    private WindowManager.LayoutParams mLayoutParams = null;
    /**
     * True from addView in show until removeView in dismiss; guards both against acting twice.
     */
    private boolean mIsShow = false;
    /**
     * right at first, move while dragging, then left or right on release, chosen from the drop
     * position.
     */
    private Direction mDirection = Direction.right;

    public enum Direction {
        left,
        right,
        move
    }

    /**
     * Orientation and width saved by recordScreenWidth; onTouch saves them again when the
     * orientation has changed.
     */
    private int mOrientation = 0;
    private int mWidthPixels = 0;
    private int mDefaultWidth = 0;
    private int mDefaultHeight = 0;
    private VideoFloat videoFloat;
    /**
     * mx/my hold the last raw touch point for per-move deltas; dx/dy hold the down point for the
     * tap test.
     */
    private int mx = 0;
    private int my = 0;
    private int dx;
    private int dy;
    private String roomId;
    private String liveUrl;
    private String matchId;
    private int liveType;
    private int matchType;
    private String chatRoomId;

    public FloatVideoView(Context context) {
        super(context);
        init();
    }

    public FloatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.dialog_float_video, this);
        videoFloat = findViewById(R.id.videoPlayer);
        RelativeLayout touchLayout = findViewById(R.id.touchLayout);
        CardView btnBack = findViewById(R.id.btnBack);

        // Example: on a 1080 px screen where dp16 is 48 px, w is 1032 and the height is 1032*9/16
        // = 580 after integer division.
        int w = ScreenUtils.getScreenWidth() - FunctionKt.getDimen(R.dimen.dp16);
        mDefaultHeight = w * 9 / 16;
        mDefaultWidth = w;

        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        //类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, app overlay windows must use TYPE_APPLICATION_OVERLAY; older releases
            // use TYPE_PHONE, and both need the overlay permission granted.
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        //设置效果为背景透明
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // With START|TOP gravity, x and y are offsets from the screen's top-left, which the drag
        // code adds to directly.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;

        //设置flags
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | // 事件可以传递给窗口外面
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // The window width is fixed to the 16:9 width, and its height wraps the inflated content.
        mLayoutParams.width = mDefaultWidth;
        mLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mLayoutParams.systemUiVisibility = SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        btnBack.setOnClickListener(v -> {
            dismiss();
        });


        // The touch area and the player both get the 16:9 height; the casts require both to sit in
        // a RelativeLayout.
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) touchLayout.getLayoutParams();
        rp.height = mDefaultHeight;
        touchLayout.setLayoutParams(rp);

        RelativeLayout.LayoutParams rp1 = (RelativeLayout.LayoutParams) videoFloat.getLayoutParams();
        rp1.height = mDefaultHeight;
        videoFloat.setLayoutParams(rp1);

        touchLayout.setOnTouchListener(this);
        // Fires only when onTouch did not consume the release, i.e. the finger moved under 5 px on
        // both axes.
        touchLayout.setOnClickListener(v -> {
            RoomActivity.Companion.start(getContext(), roomId, liveUrl, matchId, matchType, chatRoomId, liveType); // 点击切回直播详情页
            dismiss();
        });
        recordScreenWidth();
    }

    /**
     * The default display's metrics give the width in the current orientation, which
     * handleDirection halves.
     */
    private void recordScreenWidth() {
        mOrientation = getResources().getConfiguration().orientation;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mWidthPixels = dm.widthPixels;
    }

    public void show(String videoUrl, String roomId, String matchId, int matchType, String chatRoomId, int liveType) {
        this.roomId = roomId;
        this.liveUrl = videoUrl;
        this.matchId = matchId;
        this.matchType = matchType;
        this.chatRoomId = chatRoomId;
        this.chatRoomId = chatRoomId;
        this.liveType = liveType;
        if (!mIsShow) {
            // Only for an untouched window at 0,0: it is placed dp8 in from the left and half the
            // player's height down.
            if (mLayoutParams.x == 0 && mLayoutParams.y == 0 && mDirection == Direction.right) {
                mLayoutParams.x = FunctionKt.getDimen(R.dimen.dp8);
                mLayoutParams.y = mDefaultHeight / 2;
            }
            // A window dismissed mid-drag is still in move state, so x snaps and a side is picked
            // before it is added again.
            if (mDirection == Direction.move) {
                handleDirection(mLayoutParams.x);
            }
            // Added only when not already shown; later calls just change the room details and the
            // video.
            mWindowManager.addView(this, mLayoutParams);
            mIsShow = true;
        }

        videoFloat.setUp(videoUrl, true, "");
        videoFloat.startPlayLogic();
    }

    public void dismiss() {
        // Does nothing when not shown, so repeated calls don't call removeView twice.
        if (mIsShow) {
            mWindowManager.removeView(this);
            mIsShow = false;
            if (videoFloat != null) {
                videoFloat.onVideoPause();
                videoFloat.release();
            }
        }
    }

    /**
     * x always resets to the dp8 margin, and only mDirection records the side; e.g. width 1080 and
     * a release at raw x 700 (> 540) give right.
     */
    private void handleDirection(int x) {
        mLayoutParams.x = FunctionKt.getDimen(R.dimen.dp8);
        if (x > mWidthPixels / 2) {
            mDirection = Direction.right;
        } else {
            mDirection = Direction.left;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mWindowManager != null) {
            // Rotation changes the screen width, so it is read again before being used.
            if (getResources().getConfiguration().orientation != mOrientation) {
                recordScreenWidth();
            }
            int action = event.getAction();
            // Raw coordinates are screen-based, so they stay consistent while the window moves
            // under the finger.
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mx = x;
                    my = y;
                    dx = x;
                    dy = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int nowX = x;
                    int nowY = y;
                    // Moves by the change since the last event, not since the down; e.g. a move
                    // from x 100 to 112 shifts the window 12 px right.
                    int movedX = nowX - mx;
                    int movedY = nowY - my;
                    mx = nowX;
                    my = nowY;
                    mLayoutParams.x = mLayoutParams.x + movedX;
                    mLayoutParams.y = mLayoutParams.y + movedY;
                    // Clamped only at the top and left edges.
                    if (mLayoutParams.x < 0) {
                        mLayoutParams.x = 0;
                    }
                    if (mLayoutParams.y < 0) {
                        mLayoutParams.y = 0;
                    }
                    if (mDirection != Direction.move) {
                        mDirection = Direction.move;
                        this.invalidate();
                    }
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // Snaps using the finger's release point, not the window's x.
                    handleDirection((int) event.getRawX());
                    this.invalidate();
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                    // Consume the release as a drag so it doesn't trigger a click
                    return Math.abs(dx - x) >= 5 || Math.abs(dy - y) >= 5;
            }
        }
        // Other actions are not consumed, and neither is any touch when there is no window
        // manager.
        return false;
    }
}
