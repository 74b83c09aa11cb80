// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer: a plain player view that takes a URL, has the
// player manager chosen in PlayerFactory open it, and reports its states (normal, preparing, playing,
// pause, error) through the changeUiTo.../updateStartImage hooks and the VideoAllCallBack. It decodes
// and draws no video. Its views come from the subclass's layout by the library's id names (start,
// fullscreen, back, current, progress, surface_container). Only the members the app calls or overrides.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected View mStartButton;
    protected ImageView mFullscreenButton;
    protected ImageView mBackButton;
    protected TextView mCurrentTimeTextView;
    protected SeekBar mProgressBar;
    protected AudioManager mAudioManager;
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mThreshold = 80;
    protected int mSeekEndOffset;
    protected int mSeekTimePosition;
    protected int mDownPosition;
    protected int mGestureDownVolume;
    protected float mDownX;
    protected float mDownY;
    protected float mSeekRatio = 1;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected boolean mFirstTouch;
    protected boolean mShowVKey;
    protected boolean mLockCurScreen;
    protected boolean mIfCurrentIsFullscreen;
    protected String mOriginUrl;

    private boolean needLockFull;
    private int enlargeImageRes;
    private int shrinkImageRes;
    private long playingSince;
    private VideoAllCallBack callBack;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        if (getLayoutId() != 0) inflate(context, getLayoutId(), this);
        mStartButton = find("start");
        mFullscreenButton = (ImageView) find("fullscreen");
        mBackButton = (ImageView) find("back");
        mCurrentTimeTextView = (TextView) find("current");
        mProgressBar = (SeekBar) find("progress");
        mAudioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        if (mStartButton != null) mStartButton.setOnClickListener(v -> {
            if (mCurrentState == CURRENT_STATE_PLAYING) onVideoPause();
            else if (mCurrentState == CURRENT_STATE_PAUSE) onVideoResume();
            else startPlayLogic();
        });
        if (mProgressBar != null) mProgressBar.setOnSeekBarChangeListener(this);
        View surface = find("surface_container");
        (surface != null ? surface : this).setOnTouchListener(this);
    }

    private View find(String name) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        return id == 0 ? null : findViewById(id);
    }

    public int getLayoutId() {
        return 0;
    }

    /**
     * cacheWithPlay and title are ignored here and the result is always true. The library also
     * shows the title and sets up its cache.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mOriginUrl = url;
        setState(CURRENT_STATE_NORMAL);
        return true;
    }

    public String getOriginUrl() {
        return mOriginUrl;
    }

    /**
     * Opens the URL with the manager in PlayerFactory on a thread of its own; playing when it takes
     * it, error when not.
     */
    public void startPlayLogic() {
        setState(CURRENT_STATE_PREPAREING);
        final String url = mOriginUrl;
        new Thread(() -> {
            boolean playable = PlayerFactory.getPlayManager().prepare(url);
            handler.post(() -> prepared(url, playable));
        }).start();
    }

    private void prepared(String url, boolean playable) {
        if (mCurrentState != CURRENT_STATE_PREPAREING || url == null || !url.equals(mOriginUrl)) return;
        if (playable) {
            playingSince = SystemClock.elapsedRealtime();
            setState(CURRENT_STATE_PLAYING);
            if (callBack != null) callBack.onPrepared(url);
        } else {
            setState(CURRENT_STATE_ERROR);
            if (callBack != null) callBack.onPlayError(url);
        }
    }

    private void setState(int state) {
        mCurrentState = state;
        if (state == CURRENT_STATE_PLAYING) changeUiToPlayingShow();
        else if (state == CURRENT_STATE_ERROR) changeUiToError();
        updateStartImage();
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isInPlayingState() {
        return mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PREPAREING;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) setState(CURRENT_STATE_PLAYING);
    }

    /**
     * Only resets the state here, whereas the library also releases its media player.
     */
    public void release() {
        setState(CURRENT_STATE_NORMAL);
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.callBack = callBack;
    }

    public View getStartButton() {
        return mStartButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setIfCurrentIsFullscreen(boolean fullscreen) {
        mIfCurrentIsFullscreen = fullscreen;
        int res = fullscreen ? shrinkImageRes : enlargeImageRes;
        if (mFullscreenButton != null && res != 0) mFullscreenButton.setImageResource(res);
    }

    public boolean isNeedLockFull() {
        return needLockFull;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setEnlargeImageRes(int res) {
        enlargeImageRes = res;
        setIfCurrentIsFullscreen(mIfCurrentIsFullscreen);
    }

    public void setShrinkImageRes(int res) {
        shrinkImageRes = res;
        setIfCurrentIsFullscreen(mIfCurrentIsFullscreen);
    }

    public Context getActivityContext() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? context : null;
    }

    /** A live stream has no length. */
    public int getDuration() {
        return 0;
    }

    /**
     * Counts wall-clock time since prepared() reached playing, so paused time is included: play 10
     * s, pause 5 s, resume, and it reads 15000. While paused it reads 0, whereas the library
     * reports the player's position then too.
     */
    public int getCurrentPositionWhenPlaying() {
        return mCurrentState == CURRENT_STATE_PLAYING ? (int) (SystemClock.elapsedRealtime() - playingSince) : 0;
    }

    /**
     * Empty in this stub, as are changeUiToPlayingShow and changeUiToError. The library updates
     * its own views in these hooks, so here only a subclass override changes the UI.
     */
    protected void updateStartImage() {
    }

    protected void changeUiToPlayingShow() {
    }

    protected void changeUiToError() {
    }

    protected void cancelProgressTimer() {
    }

    protected void onBrightnessSlide(float percent) {
        Context context = getActivityContext();
        if (context == null) return;
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        float brightness = params.screenBrightness < 0 ? 0.5f : params.screenBrightness;
        params.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + percent));
        ((Activity) context).getWindow().setAttributes(params);
        showBrightnessDialog(params.screenBrightness);
    }

    /**
     * The show and dismiss dialog hooks are empty here, whereas the library shows its own
     * progress, volume and brightness dialogs in them.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    protected void dismissProgressDialog() {
    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void dismissVolumeDialog() {
    }

    protected void showBrightnessDialog(float percent) {
    }

    protected void dismissBrightnessDialog() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mFirstTouch = true;
                mChangePosition = mChangeVolume = mBrightness = mShowVKey = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - mDownX;
                float deltaY = event.getY() - mDownY;
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    touchSurfaceMoveFullLogic(Math.abs(deltaX), Math.abs(deltaY));
                }
                touchSurfaceMove(deltaX, deltaY, event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touchSurfaceUp();
                break;
        }
        return true;
    }

    /**
     * Empty here, as is touchSurfaceMove, so without overrides a drag seeks nothing and changes
     * neither volume nor brightness. In the library these two pick and apply that gesture.
     */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    }

    protected void touchSurfaceMove(float deltaX, float deltaY, float y) {
    }

    protected void touchSurfaceUp() {
        dismissProgressDialog();
        dismissVolumeDialog();
        dismissBrightnessDialog();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Empty here, so dragging the seek bar seeks nothing, whereas the library seeks to the chosen
     * position when the drag stops.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
