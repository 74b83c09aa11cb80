/*
 * Holds one shared player and one recorder. startPlay stops any clip first, so at most one plays.
 * Each play callback is called once, with true on natural completion and false on stop or failure.
 * startRecord also stops playback, and stopRecord fixes the duration that getDuration reports
 * alongside getPath.
 */
package com.solrenor.lib.ui.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.solrenor.lib.FUIKit;

import java.io.File;

/**
 * Plays one voice clip at a time, and records the clip that the chat input sends (AAC in an .m4a
 * file under the app's cache).
 */
public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    private MediaPlayer mPlayer;
    private Callback mPlayCallback;
    private MediaRecorder mRecorder;
    private String mRecordPath;
    private long mRecordStart;
    private long mDuration;

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void startPlay(String path, Callback callback) {
        // Runs before the new callback is stored, so the previous clip's callback gets false, not
        // this one.
        stopPlay();
        mPlayCallback = callback;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopInternal(true);
                }
            });
            // Prepares synchronously, so an unreadable path throws here and reaches the catch.
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            stopInternal(false);
        }
    }

    public void stopPlay() {
        stopInternal(false);
    }

    /**
     * Clears the callback before calling it, so it fires at most once even if it starts another
     * clip.
     */
    private void stopInternal(boolean success) {
        if (mPlayer != null) {
            // stop can throw in some player states; release still runs.
            try {
                mPlayer.stop();
            } catch (Exception ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        Callback callback = mPlayCallback;
        mPlayCallback = null;
        if (callback != null) {
            callback.onCompletion(success);
        }
    }

    public boolean isPlaying() {
        return mPlayer != null;
    }

    public boolean startRecord() {
        stopPlay();
        // Millisecond names give each recording its own file.
        mRecordPath = new File(FUIKit.getApplicationContext().getCacheDir(),
                "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mRecordPath);
            mRecorder.prepare();
            mRecorder.start();
            mRecordStart = System.currentTimeMillis();
            return true;
        } catch (Exception e) {
            mRecorder = null;
            return false;
        }
    }

    /**
     * Ends the recording; its length in ms is then getDuration().
     */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // Wall-clock time from start to stop: starting at 1,000 ms and stopping at 4,500 ms gives
        // 3500.
        mDuration = System.currentTimeMillis() - mRecordStart;
        try {
            // stop throws when nothing valid was recorded; the recorder is released anyway.
            mRecorder.stop();
        } catch (Exception ignored) {
        }
        mRecorder.release();
        mRecorder = null;
    }

    public String getPath() {
        return mRecordPath;
    }

    public long getDuration() {
        return mDuration;
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
