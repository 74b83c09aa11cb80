/*
 * Plays raw sound resources through one static MediaPlayer that all callers share, with mResId
 * recording which resource the player was created for. play builds the player lazily from the
 * application context and does nothing while any sound is playing. For looping sounds it adds a
 * completion listener that starts playback again. stop removes that listener, releases the player
 * and clears the field, so the next play creates a new one.
 */
package com.solrenor.lib.utils;

import android.media.MediaPlayer;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;

/**
 * One shared MediaPlayer serves every sound, one sound at a time.
 */
public class MediaUtil {

    static MediaPlayer mMediaPlayer;
    static int mResId;

    public static void play(int resID, final boolean loop) {
        // The player is bound to one sound; another sound replaces it once it has stopped playing.
        if (mMediaPlayer != null && mResId != resID && !mMediaPlayer.isPlaying()) {
            stop();
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(FUIKit.getApplicationContext(), resID);
            mResId = resID;
        }
        // A request for a different sound while another is playing also returns here, so the
        // current sound keeps playing and the new request is dropped.
        if (mMediaPlayer.isPlaying()) {
            return;
        }
        if (loop) {
            mMediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The null check keeps this callback from restarting a player after
                            // stop has already released and cleared it.
                            if (mMediaPlayer == null) {
                                return;
                            }
                            mMediaPlayer.start();
                            mMediaPlayer.setLooping(loop);
                        }

                    });
        }
        mMediaPlayer.start();
    }

    /**
     * 播放通知
     */
    public static void playMsg() {
        play(R.raw.msg,false);
    }

    /**
     * 播放通话声音
     */
    public static void playCall() {
        play(R.raw.call,true);
    }

    public static void stop() {
        if(mMediaPlayer != null){
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
