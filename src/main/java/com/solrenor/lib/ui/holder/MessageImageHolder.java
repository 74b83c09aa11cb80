/*
 * Binds image and video messages into one shared card: type 4 goes to performImage and type 3 to
 * performVideo, both sizing the view so its longer side is DEFAULT_MAX_SIZE while keeping the
 * aspect ratio. Images load from a local path when present, otherwise from the URL, and a tap
 * opens a pager over all images in the chat sorted by time. Videos show a cover and a duration,
 * and a tap plays the local file or downloads it first and then plays. mBoundMsg and mClicking are
 * shared with the async callbacks: the first drops stale cover results, the second blocks repeat
 * taps while a play or download is starting.
 */
package com.solrenor.lib.ui.holder;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.im.view.NetImageView;
import com.solrenor.lib.FIMDownloadCallback;
import com.solrenor.lib.FIMLog;
import com.solrenor.lib.FIMManager;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.activity.PhotoPagerActivity;
import com.solrenor.lib.activity.VideoViewActivity;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.data.ProgressInfo;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageInfo;
import com.solrenor.lib.ui.action.ActionManager;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class MessageImageHolder extends MessageContentHolder {
    private final static String TAG = "MessageImageHolder";
    private final static int DEFAULT_RADIUS = 10;
    /**
     * Evaluates to 540 (360 * 3 = 1080, then / 2); getImageParams uses it as the longest side of
     * the displayed image.
     */
    private final static int DEFAULT_MAX_SIZE = 360 * 3/2;

    private final List<String> downloadEles = new ArrayList<>();

    private NetImageView contentImage;
    private ImageView videoPlayBtn;
    private TextView videoDurationText;
    private View messageLayout;

    /**
     * Set when a video tap begins and cleared when playback starts or the download ends, so taps
     * in between are ignored.
     */
    private boolean mClicking;

    /**
     * The message this holder is currently bound to.
     */
    private Message mBoundMsg;


    public MessageImageHolder(View itemView, BaseAdapter mAdapter) {
        super(itemView, mAdapter);
    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(Message msg, final int position) {
        msgContentFrame.setBackground(null);
        // Recorded before branching so the snapshot callback in performVideo can tell whether this
        // holder has since been bound to another message.
        mBoundMsg = msg;
        // Other types only get the cleared background.
        switch (msg.getMsgtype()) {
            case 4:
                performImage(msg, position);
                break;
            case 3:
                performVideo(msg, position);
                break;
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_image;
    }

    @Override
    public void initVariableViews() {
        contentImage = (NetImageView) getView(R.id.content_image_iv);
        videoPlayBtn = getImageView(R.id.video_play_btn);
        videoDurationText = getTextView(R.id.video_duration_tv);
        messageLayout = getView(R.id.messageLayout);
    }

    private void performImage(final Message msg, final int position) {
        FIMLog.i(TAG, msg.getContent());
        final MessageInfo image = msg.getMessageInfo();
        if (image == null) {
            return;
        }
        // The holder is shared with videos, so the play button and duration shown by performVideo
        // are hidden again here.
        videoPlayBtn.setVisibility(View.GONE);
        videoDurationText.setVisibility(View.GONE);

        ViewGroup.LayoutParams imageParams= contentImage.getLayoutParams();
        imageParams = getImageParams(imageParams, image.getWidth(), image.getHeight());

        contentImage.setSize(imageParams.width, imageParams.height);
        String imagePath = image.getUrl();
        // A file at getPath wins over the URL; setUrl receives whichever was chosen.
        if (FileUtil.isFileExists(image.getPath())) {
            imagePath = image.getPath();
        }
        contentImage.setUrl(imagePath, true);
        resetParentLayout();

        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> imagearr = new ArrayList<>();
                int current = 0;
                // Builds the pager list from the image messages of this chat; the cast assumes
                // getGroupImages returns a list of Message.
                List<Message> msglist = (List<Message>) FIMManager.getInstance().getGroupImages(
                        msg.getChatkey());
                Collections.sort(msglist, new Comparator<Message>() {
                    @Override
                    public int compare(Message o1, Message o2) {
                        // Compares by the sign of the long difference rather than casting it to
                        // int, so large time gaps cannot wrap into the wrong order; the result is
                        // ascending time.
                        long i = o1.getMessageInfo().getTime() - o2.getMessageInfo().getTime();
                        if (i == 0)
                            return 0;
                        return i > 0 ? 1 : -1;
                    }
                });
                for (int i = 0; i < msglist.size(); i++) {
                    Message m = msglist.get(i);
                    MessageInfo info = m.getMessageInfo();
                    if (FileUtil.isFileExists(info.path)) {
                        imagearr.add(info.getPath());
                    } else {
                        imagearr.add(info.getUrl());
                    }
                    // The start index is the last entry whose URL equals the tapped image's URL,
                    // and stays 0 if none match.
                    if (image.getUrl().equals(info.getUrl()))
                        current = i;
                }
                PhotoPagerActivity.start(imagearr,current);
            }
        });

        contentImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so the click listener does not also open
                // the pager.
                ActionManager.getInstance().onMessageClick(v,msg);
                return true;
            }
        });
    }

    private void performVideo(final Message msg, final int position) {
        final MessageInfo chatVideo = msg.getMessageInfo();
        if (chatVideo == null) {
            return;
        }
        videoPlayBtn.setVisibility(View.VISIBLE);
        videoDurationText.setVisibility(View.VISIBLE);
        // Rounds up to whole seconds, e.g. 9500 ms gives 10, shown as "00:10".
        int duration = (int) Math.ceil(chatVideo.getTime() / 1000.0);
        videoDurationText.setText(String.format(Locale.US, "%02d:%02d", duration / 60, duration % 60));

        Log.i(TAG, msg.getContent());

        String coverImgPath = chatVideo.getCoverImgPath();
        // With no cover yet the view is cleared first, so a reused holder does not show another
        // video's cover while the snapshot downloads.
        if (coverImgPath != null) {
            contentImage.setUrl(coverImgPath, false);
        } else {
            contentImage.setUrl(null, false);
            chatVideo.downloadSnapshot(new FIMDownloadCallback() {
                @Override
                public void onSuccess() {
                    // Drops the result if the holder now shows a different message, since it may
                    // have been reused during the download.
                    if (mBoundMsg != msg) {
                        return;
                    }
                    contentImage.setUrl(chatVideo.getCoverImgPath(), false);
                }

                @Override
                public void onProgress(ProgressInfo progressInfo) {

                }

                @Override
                public void onError(int errorCode, String errorDesc) {

                }
            });
        }
        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params = getImageParams(params, chatVideo.getWidth(), chatVideo.getHeight());
        contentImage.setSize(params.width, params.height);
        resetParentLayout();

        final String videoPath = chatVideo.getDataPath();//原始视频文件路径

        File file = new File(videoPath);//原始视频文件
        // Status 2 hides both indicators; status 1 with the data file on disk shows the spinner;
        // status 3 shows the status icon; other values leave both as they were.
        if (chatVideo.getStatus() == 2) {
            statusImage.setVisibility(View.GONE);
            sendingProgress.setVisibility(View.GONE);
        } else {
            if (file.exists() && chatVideo.getStatus() == 1) {
                statusImage.setVisibility(View.GONE);
                sendingProgress.setVisibility(View.VISIBLE);
            } else if (chatVideo.getStatus() == 3) {
                statusImage.setVisibility(View.VISIBLE);
                sendingProgress.setVisibility(View.GONE);
            }
        }

        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while a previous play or download is still starting.
                if (mClicking) {
                    return;
                }
                String playPath = videoPath;
                // Playback prefers getPath when that file exists; in that case a missing cover is
                // fetched with no callback.
                if (FileUtil.isFileExists(chatVideo.getPath())) {
                    playPath = chatVideo.getPath();//原始视频存储路径
                    if (TextUtils.isEmpty(chatVideo.getCoverImgPath())) {
                        chatVideo.downloadSnapshot(null);
                    }
                }

                sendingProgress.setVisibility(View.VISIBLE);
                mClicking = true;
                // With a local file the row is rebound and played at once; the flag is cleared
                // immediately and again after 200 ms.
                if (new File(playPath).exists()) {
                    mAdapter.notifyItemChanged(position);
                    mClicking = false;
                    play(playPath, chatVideo.getCoverImgPath());//播放
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mClicking = false;
                        }

                    }, 200);
                } else {
                    // Otherwise the video is downloaded with autoPlay true, and mClicking stays
                    // set until that download's callback clears it.
                    getVideo(chatVideo, true, position);
                }
            }
        });

        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionManager.getInstance().onMessageClick(v,msg);
                return true;
            }
        });

    }

    private void resetParentLayout() {
        // setPadding takes pixels, so this is 17 px left and 13 px right regardless of screen
        // density.
        msgContentFrame.setPadding(17, 0, 13, 0);
    }

    private ViewGroup.LayoutParams getImageParams(ViewGroup.LayoutParams params, int picWidth, int picHeight) {
        // Integer math multiplies before dividing: a 1080x720 picture gets 540x360, a 720x1080 one
        // 360x540, and equal sides take the else branch for 540x540; a zero width or height leaves
        // the params unchanged.
        if(picWidth != 0 && picHeight !=0) {
            if (picWidth > picHeight) {
                params.width = DEFAULT_MAX_SIZE; // 定死宽度
                params.height = DEFAULT_MAX_SIZE * picHeight / picWidth;
            } else {
                params.width = DEFAULT_MAX_SIZE * picWidth / picHeight;
                params.height = DEFAULT_MAX_SIZE; // 定死高度
            }
        }
        return params;
    }

    private void getVideo(final MessageInfo videoElem, final boolean autoPlay, final int position) {
        videoElem.downloadVideo(new FIMDownloadCallback() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                Log.i("downloadVide", progressInfo.getCurrentSize() + ", total:" + progressInfo.getTotalSize());
            }

            @Override
            public void onError(int errCode, String errDesc) {
                // On failure the status becomes 6, the spinner is swapped for the status icon and
                // mClicking is cleared at once so the user can tap again.
                ToastUtil.toastLongMessage("下载视频失败:" + errCode + "=" + errDesc);
                videoElem.setStatus(6);

                sendingProgress.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);

                mAdapter.notifyItemChanged(position);
                mClicking = false;
            }

            @Override
            public void onSuccess() {
                // On success the row is rebound and, with autoPlay, playback prefers getPath over
                // the data path as the tap handler does; mClicking clears 200 ms later.
                mAdapter.notifyItemChanged(position);
                if (autoPlay) {
                    String videoPath = videoElem.getDataPath();
                    if (FileUtil.isFileExists(videoElem.getPath())) {
                        videoPath = videoElem.getPath();
                    }
                    play(videoPath, videoElem.getCoverImgPath());//播放
                }
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mClicking = false;
                    }

                }, 200);
            }
        });
    }

    private void play(String videoPath, String imagePath) {
        Uri videoUri = FileUtil.getUriFromPath(videoPath);
        statusImage.setVisibility(View.GONE);
        sendingProgress.setVisibility(View.GONE);
        // Started from the application context, which is not an activity, so
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity.
        Intent intent = new Intent(FUIKit.getApplicationContext(), VideoViewActivity.class);
        intent.putExtra("camera_image_path", imagePath);
        // The video is passed as a Uri built from the path, the cover as a plain path string.
        intent.putExtra("camera_video_path", videoUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FUIKit.getApplicationContext().startActivity(intent);
    }
}
