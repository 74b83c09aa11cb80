/*
 * A vertical LinearLayout that inflates chat_layout into itself and looks up the title bar,
 * message list, input, unread tip and recording views for subclasses to use. Each of the three
 * constructors runs the same init, so the fields are set whichever way the view is created.
 * setChatInfo stores the chat, hands it to the input layout and shows its name in the title bar.
 */
package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.data.ChatInfo;

/**
 * The views of a chat (layout chat_layout): title bar, message list with its unread tip, the
 * recording overlay and the input. Subclasses wire them in initDefault.
 */
public abstract class ChatLayoutUI extends LinearLayout implements IChatLayout {
    protected TitleBarLayout mTitleBar;
    protected MessageLayout mMessageLayout;
    protected InputLayout mInputLayout;
    protected View lvUnReadTips;
    protected TextView tvUnReadTextView;
    protected View mRecordingGroup;
    protected ImageView mRecordingIcon;
    protected TextView mRecordingTips;
    /**
     * Private and set only by setChatInfo; subclasses read it through getChatInfo.
     */
    private ChatInfo mChatInfo;

    public ChatLayoutUI(Context context) {
        super(context);
        init();
    }

    public ChatLayoutUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatLayoutUI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflates with this as parent and attaches, so chat_layout's children become children of
        // this layout; the lookups below depend on that and return null for ids the layout lacks.
        inflate(getContext(), R.layout.chat_layout, this);
        mTitleBar = findViewById(R.id.chat_title_bar);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
        lvUnReadTips = findViewById(R.id.chat_unread_tips);
        tvUnReadTextView = findViewById(R.id.chat_unread_text);
        mRecordingGroup = findViewById(R.id.chat_recording_group);
        mRecordingIcon = findViewById(R.id.chat_recording_icon);
        mRecordingTips = findViewById(R.id.chat_recording_tips);
    }

    @Override
    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        // The input layout receives the ChatInfo even when it is null; for null only the title
        // update is skipped, leaving the old title.
        mInputLayout.setChatInfo(chatInfo);
        if (chatInfo != null) {
            mTitleBar.setTitle(chatInfo.getChatName());
        }
    }

    @Override
    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    @Override
    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    @Override
    public MessageLayout getMessageLayout() {
        return mMessageLayout;
    }

    @Override
    public InputLayout getInputLayout() {
        return mInputLayout;
    }
}
