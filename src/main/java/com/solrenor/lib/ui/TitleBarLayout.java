package com.solrenor.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrenor.R;

/**
 * The chat layout's own title bar: a back arrow and the chat's name.
 */
public class TitleBarLayout extends LinearLayout {
    private final TextView titleView;

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.chat_title_bar, this);
        titleView = findViewById(R.id.chat_title);
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        findViewById(R.id.chat_back).setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
