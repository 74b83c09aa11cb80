/*
 * Binds voice messages in a chat bubble. layoutVariableViews, called by the parent after the
 * shared avatar and status setup, first mirrors the bubble for sender versus receiver and shows
 * the unread badge for incoming unheard clips. Then, for type-2 messages only, it starts the file
 * download, sizes the bubble by duration and installs a tap handler. The tap handler drives the
 * shared AudioPlayer singleton, swapping the icon to an animation while playing and restoring the
 * static frame when the player reports completion.
 */
package com.solrenor.lib.ui.holder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageInfo;
import com.solrenor.lib.ui.voice.AudioPlayer;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ScreenUtil;
import com.solrenor.lib.utils.ToastUtil;

public class MessageAudioHolder extends MessageContentHolder {

    private static final String TAG = MessageAudioHolder.class.getSimpleName();

    /**
     * Bubble width bounds in pixels, converted from dp once at class load.
     */
    private static final int AUDIO_MIN_WIDTH = ScreenUtil.getPxByDp(60);

    private static final int AUDIO_MAX_WIDTH = ScreenUtil.getPxByDp(250);

    private TextView audioTimeText;
    private ImageView audioPlayImage;

    private LinearLayout audioContentView;

    /**
     * Values compared with Message.getIsRead; READ is written back when a clip starts playing.
     */
    private static final int READ = 1;
    private static final int UNREAD = 0;


    public MessageAudioHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_audio;
    }

    @Override
    public void initVariableViews() {
        audioTimeText = getTextView(R.id.audio_time_tv);
        audioPlayImage = getImageView(R.id.audio_play_iv);
        audioContentView = (LinearLayout) getView(R.id.audio_content_ll);
    }

    @Override
    public void layoutVariableViews(final Message msg, int position) {
        //根据发送方和接收方实时调整气泡布局
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_VERTICAL);

        // Holders are recycled, so the play icon is removed and re-added on each bind: it becomes
        // the last child, rotated 180 degrees, for own messages and the first child for received
        // ones.
        if (msg.getIsSelf()) {
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            contentParams.rightMargin = 24;
            audioPlayImage.setImageResource(R.drawable.voice_msg_playing_3);
            audioPlayImage.setRotation(180);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage);
            unreadAudioText.setVisibility(View.GONE);
        } else {
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            contentParams.leftMargin = 24;
            audioPlayImage.setImageResource(R.drawable.voice_msg_playing_3);
            audioContentView.removeView(audioPlayImage);
            audioContentView.addView(audioPlayImage, 0);

            if( msg.getIsRead() == UNREAD ){
                // Takes the LinearLayout params from isReadText, sets vertical centering and a
                // 10px left margin, and assigns them to the unread badge.
                LinearLayout.LayoutParams unreadParams = (LinearLayout.LayoutParams) isReadText.getLayoutParams();
                unreadParams.gravity = Gravity.CENTER_VERTICAL;
                unreadParams.leftMargin = 10;
                unreadAudioText.setVisibility(View.VISIBLE);
                unreadAudioText.setLayoutParams(unreadParams);//必须设置参数，否则默认居中对齐
            }else {
                unreadAudioText.setVisibility(View.GONE);
            }
        }

        // Applied before the type check, so alignment is set even when the message is not type 2.
        audioContentView.setLayoutParams(contentParams);

        // 2: voice message
        if (msg.getMsgtype()!=2){
            return;
        }
        final MessageInfo soundElem = msg.getMessageInfo();
        long duration = soundElem.getTime();
        // A zero duration is shown and sized as one second.
        if (duration == 0) duration = 1;
        // Starts fetching the audio with no callback; the tap handler later refuses to play while
        // getDataPath is still empty.
        soundElem.downloadFile(null);

        //根据时长调整聊天气泡的宽度
        ViewGroup.LayoutParams params = msgContentFrame.getLayoutParams();
        // Width grows 6dp per second from 60dp and is capped at 250dp: 10 s gives 60 + 60 = 120dp,
        // while 40 s would give 300dp and is clamped to 250dp.
        params.width = (int) (AUDIO_MIN_WIDTH + ScreenUtil.getPxByDp(6 * duration));
        if (params.width > AUDIO_MAX_WIDTH) {
            params.width = AUDIO_MAX_WIDTH;
        }
        msgContentFrame.setLayoutParams(params);
        audioTimeText.setText(duration + "''");

        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any clip playing in the shared player is stopped instead of starting this one,
                // so a second tap on a playing bubble acts as stop.
                if (AudioPlayer.getInstance().isPlaying()) {
                    AudioPlayer.getInstance().stopPlay();
                } else if (TextUtils.isEmpty(soundElem.getDataPath())) {
                    ToastUtil.toastLongMessage("语音文件还未下载完成");
                } else {
                    audioPlayImage.setImageResource(R.drawable.play_voice_message);
                    if(msg.getIsSelf())
                        audioPlayImage.setRotation(180);
                    // The cast requires play_voice_message to be an animation-list drawable.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) audioPlayImage.getDrawable();
                    animationDrawable.start();

                    //标记语音已读并更新view
                    msg.setIsRead(READ);
                    unreadAudioText.setVisibility(View.GONE);

                    // Plays the local path when that file exists, otherwise the downloaded data
                    // path.
                    String savePath = soundElem.getDataPath();
                    if (FileUtil.isFileExists(soundElem.getPath())) {
                        savePath = soundElem.getPath();
                    }
                    AudioPlayer.getInstance().startPlay(savePath, new AudioPlayer.Callback() {
                        @Override
                        public void onCompletion(Boolean success) {
                            // Posted to the view so the reset runs on the UI thread; it runs
                            // whether or not playback succeeded.
                            audioPlayImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    animationDrawable.stop();
                                    audioPlayImage.setImageResource(R.drawable.voice_msg_playing_3);
                                    if(msg.getIsSelf())
                                        audioPlayImage.setRotation(180);
                                }
                            });
                        }
                    });
                }
            }
        });
    }
}
