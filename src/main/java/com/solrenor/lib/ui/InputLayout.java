package com.solrenor.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.solrenor.R;
import com.solrenor.im.hongbao.HongBaoActivity;
import com.solrenor.lib.FUIKitCallBack;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.solrenor.lib.fim.ChatManagerKit;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.ui.input.FIMMentionEditText;
import com.solrenor.lib.ui.voice.AudioPlayer;
import com.solrenor.lib.utils.DraftUtil;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's input: text with @ mentions, press-to-talk voice, the emoji panel (FaceFragment) and
 * the more panel (ChatMoreFragment: picture, red packet, file). Built messages go to the MessageHandler.
 */
public class InputLayout extends LinearLayout {
    private static final int PANEL_NONE = 0;
    private static final int PANEL_FACE = 1;
    private static final int PANEL_MORE = 2;

    private final FIMMentionEditText mTextInput;
    private final TextView mVoiceInput;
    private final View mVoiceSwitch;
    private final View mMoreButton;
    private final View mSendButton;
    private final View mPanelContainer;
    private FaceFragment mFaceFragment;
    private ChatMoreFragment mMoreFragment;
    private int mPanel = PANEL_NONE;
    private boolean mSendFileDisabled;
    private ChatInfo mChatInfo;
    private MessageHandler<Message> mMessageHandler;
    private ChatInputHandler mChatInputHandler;
    private onStartActivityListener mStartActivityListener;

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.chat_input_layout, this);
        mTextInput = findViewById(R.id.chat_message_input);
        mVoiceInput = findViewById(R.id.chat_voice_input);
        mVoiceSwitch = findViewById(R.id.voice_input_switch);
        mMoreButton = findViewById(R.id.more_btn);
        mSendButton = findViewById(R.id.send_btn);
        mPanelContainer = findViewById(R.id.more_groups);
        mTextInput.setTIMMentionTextColor(getResources().getColor(R.color._3F7BF5));
        initListeners();
    }

    private void initListeners() {
        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                mSendButton.setVisibility(empty ? GONE : VISIBLE);
                mMoreButton.setVisibility(empty ? VISIBLE : GONE);
                if (mChatInfo != null) {
                    DraftUtil.setDraft(mChatInfo.getChatId(), s.toString());
                }
            }
        });
        mTextInput.setOnMentionInputListener(new FIMMentionEditText.OnMentionInputListener() {
            @Override
            public void onMentionCharacterInput(String s) {
                if (mChatInfo != null && mChatInfo.isGroup() && !mChatInfo.isChatRoom() && mStartActivityListener != null) {
                    mStartActivityListener.onStartGroupMemberSelectActivity();
                }
            }
        });
        mTextInput.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showPanel(PANEL_NONE);
                    if (mChatInputHandler != null) {
                        mChatInputHandler.onInputAreaClick();
                    }
                }
                return false;
            }
        });
        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        mVoiceSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = mVoiceInput.getVisibility() != VISIBLE;
                mVoiceInput.setVisibility(toVoice ? VISIBLE : GONE);
                mTextInput.setVisibility(toVoice ? GONE : VISIBLE);
                if (toVoice) {
                    hideSoftInput();
                }
            }
        });
        mVoiceInput.setOnTouchListener(new OnTouchListener() {
            private float startY;
            private boolean cancel;
            private boolean failed;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = event.getY();
                        cancel = false;
                        mVoiceInput.setText("松开 结束");
                        recordStatus(1);
                        failed = !AudioPlayer.getInstance().startRecord();
                        if (failed) {
                            recordStatus(5);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!failed && !cancel && startY - event.getY() > 100) {
                            cancel = true;
                            recordStatus(3);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mVoiceInput.setText("按住 说话");
                        if (failed) {
                            break;
                        }
                        AudioPlayer.getInstance().stopRecord();
                        long duration = AudioPlayer.getInstance().getDuration();
                        if (cancel) {
                            recordStatus(2);
                        } else if (duration < 1000) {
                            recordStatus(4);
                        } else {
                            recordStatus(2);
                            FIMUtils.sendAudio(FileUtil.getUriFromPath(AudioPlayer.getInstance().getPath()), duration);
                        }
                        break;
                }
                return true;
            }
        });
        findViewById(R.id.face_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(mPanel == PANEL_FACE ? PANEL_NONE : PANEL_FACE);
            }
        });
        mMoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(mPanel == PANEL_MORE ? PANEL_NONE : PANEL_MORE);
            }
        });
    }

    private void recordStatus(int status) {
        if (mChatInputHandler != null) {
            mChatInputHandler.onRecordStatusChanged(status);
        }
    }

    private void sendText() {
        String text = mTextInput.getText().toString();
        if (TextUtils.isEmpty(text.trim()) || mMessageHandler == null) {
            return;
        }
        List<String> mentions = mTextInput.getMentionList(true);
        ArrayList<User> atUsers = new ArrayList<>();
        int atAll = 0;
        for (User user : ChatManagerKit.getInstance().getUserList()) {
            if (user.getId() == 0) {
                if (mentions.contains("所有人")) {
                    atAll = 1;
                }
            } else if (mentions.contains(TextUtils.isEmpty(user.getAlias()) ? user.getNickName() : user.getAlias())
                    && !atUsers.contains(user)) {
                atUsers.add(user);
            }
        }
        Message message = atUsers.isEmpty() && atAll == 0 ? MessageInfoUtil.buildTextMessage(text)
                : MessageInfoUtil.buildAtMessage(text, atUsers, atAll);
        ChatManagerKit.getInstance().clearUser();
        mTextInput.setText("");
        mMessageHandler.sendMessage(message);
    }

    private void showPanel(int panel) {
        mPanel = panel;
        if (panel == PANEL_NONE) {
            mPanelContainer.setVisibility(GONE);
            return;
        }
        hideKeyboard();
        Fragment fragment;
        if (panel == PANEL_FACE) {
            if (mFaceFragment == null) {
                mFaceFragment = new FaceFragment();
                mFaceFragment.setOnItemClickListener(new FaceFragment.OnEmojiClickListener() {
                    @Override
                    public void onEmojiClick(String emoji) {
                        int index = Math.max(mTextInput.getSelectionStart(), 0);
                        mTextInput.getText().insert(index, emoji);
                        FaceManager.handlerEmojiText(mTextInput, mTextInput.getText().toString(), true);
                    }

                    @Override
                    public void onDelete() {
                        deleteBeforeCursor();
                    }
                });
            }
            fragment = mFaceFragment;
        } else {
            if (mMoreFragment == null) {
                mMoreFragment = new ChatMoreFragment();
            }
            mMoreFragment.setActions(moreActions());
            fragment = mMoreFragment;
        }
        mPanelContainer.setVisibility(VISIBLE);
        ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                .replace(R.id.more_groups, fragment).commitAllowingStateLoss();
    }

    private void deleteBeforeCursor() {
        Editable text = mTextInput.getText();
        int end = mTextInput.getSelectionStart();
        if (end <= 0) {
            return;
        }
        int start = end - 1;
        if (text.charAt(start) == ']') {
            int open = text.toString().lastIndexOf('[', start);
            if (open >= 0 && FaceManager.isFaceChar(text.subSequence(open, end).toString())) {
                start = open;
            }
        } else if (start > 0 && Character.isSurrogatePair(text.charAt(start - 1), text.charAt(start))) {
            start--;
        }
        text.delete(start, end);
    }

    private List<ChatMoreAction> moreActions() {
        List<ChatMoreAction> actions = new ArrayList<>();
        actions.add(new ChatMoreAction(R.mipmap.icon_gs_7, "相册", new OnClickListener() {
            @Override
            public void onClick(View v) {
                pick("image/*", ChatMoreFragment.REQUEST_CODE_PHOTO);
            }
        }));
        if (mChatInfo != null && !mChatInfo.isChatRoom()) {
            actions.add(new ChatMoreAction(R.mipmap.hongbao_icon, "红包", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HongBaoActivity.Companion.start(getContext(), mChatInfo.getChatId());
                }
            }));
        }
        if (!mSendFileDisabled) {
            actions.add(new ChatMoreAction(R.mipmap.icon_gs_0, "文件", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick("*/*", ChatMoreFragment.REQUEST_CODE_FILE);
                }
            }));
        }
        return actions;
    }

    private void pick(String type, final int requestCode) {
        mMoreFragment.setCallback(new FUIKitCallBack() {
            @Override
            public void onSuccess(Object uri) {
                if (requestCode == ChatMoreFragment.REQUEST_CODE_PHOTO) {
                    FIMUtils.sendImage((android.net.Uri) uri);
                } else {
                    FIMUtils.sendFile((android.net.Uri) uri);
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(type);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        mMoreFragment.startActivityForResult(intent, requestCode);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
    }

    public void showSoftInput() {
        showPanel(PANEL_NONE);
        mVoiceInput.setVisibility(GONE);
        mTextInput.setVisibility(VISIBLE);
        mTextInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mTextInput, 0);
        if (mChatInputHandler != null) {
            mChatInputHandler.onInputAreaClick();
        }
    }

    public void hideSoftInput() {
        hideKeyboard();
        mTextInput.clearFocus();
        showPanel(PANEL_NONE);
    }

    public FIMMentionEditText getInputText() {
        return mTextInput;
    }

    public void disableSendFileAction(boolean disable) {
        mSendFileDisabled = disable;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    public void setMessageHandler(MessageHandler<Message> handler) {
        mMessageHandler = handler;
    }

    public void setChatInputHandler(ChatInputHandler handler) {
        mChatInputHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        mStartActivityListener = listener;
    }

    public interface MessageHandler<T> {
        void sendMessage(T message);
    }

    /**
     * onRecordStatusChanged: 1 recording started, 2 ended, 3 cancelled, 4 too short, 5 failed.
     */
    public interface ChatInputHandler {
        void onInputAreaClick();

        void onRecordStatusChanged(int status);
    }

    public interface onStartActivityListener {
        void onStartGroupMemberSelectActivity();

        boolean handleStartGroupLiveActivity();
    }
}
