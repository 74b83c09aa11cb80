/*
 * The cover is added after the video view, so it lies on top until the player is prepared and
 * hides it. Without a video Uri the cover stays and nothing plays.
 */
package com.solrenor.lib.activity;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrenor.lib.utils.ImageLoadUtil;

/**
 * Plays a chat video (extra camera_video_path, a Uri) full screen over its cover picture (extra
 * camera_image_path); a tap outside the controls closes it.
 */
public class VideoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        final ImageView cover = new ImageView(this);
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoadUtil.load(cover, getIntent().getStringExtra("camera_image_path"));
        VideoView videoView = new VideoView(this);
        // WRAP_CONTENT height with CENTER gravity keeps the video at its own height and centred
        // vertically.
        root.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(cover, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The video extra must be a parcelable Uri, unlike the cover, which is a string extra.
        Uri uri = getIntent().getParcelableExtra("camera_video_path");
        if (uri != null) {
            // The controls are attached only when there is a video to play.
            videoView.setMediaController(new MediaController(this));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The cover is hidden only once the video is prepared, so it stays if the
                    // video never loads.
                    cover.setVisibility(View.GONE);
                }
            });
            videoView.setVideoURI(uri);
            // Calling start before preparation is allowed: VideoView begins playing once it is
            // prepared.
            videoView.start();
        }
    }
}
