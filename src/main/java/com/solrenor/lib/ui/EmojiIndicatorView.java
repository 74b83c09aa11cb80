/*
 * Builds a row of category tabs for the emoji panel, one tab per label passed to init. The first
 * tab starts highlighted. A click highlights the clicked tab, unhighlights the rest, and then
 * reports the tab's index to an optional listener. mViews holds the tabs created by the last init,
 * and onTabClick walks that list, so init must run before any tab can be clicked.
 */
package com.solrenor.lib.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.fim.FaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的分类标签指示器
 */
public class EmojiIndicatorView extends LinearLayout {
    private Context mContext;
    private OnTabClickListener listener;
    private List<View> mViews;

    private Bitmap bmpNomal, bmpSelect;
    private int mMaxHeight;
    private int mHeight = 32;

    public EmojiIndicatorView(Context context) {
        this(context, null);
    }

    public EmojiIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        // The 32 dp value of mHeight converted to pixels for this context's density.
        this.mMaxHeight = FaceManager.dip2px(this.mContext, mHeight);
    }

    /**
     * 初始化
     *
     * @param args 各标签显示的文字
     */
    public void init(String[] args) {

        // Old tabs and the old list are dropped, so calling init again replaces the tabs instead
        // of adding more.
        removeAllViews();
        mViews = new ArrayList<>();

        for (int i = 0; i < args.length; i++) {
            View view = inflate(getContext(), R.layout.item_chat_emoji_tab_item, null);
            // The tag holds the tab index and is read back with an int cast in the click handler.
            view.setTag(i);

            RelativeLayout tabBack = view.findViewById(R.id.tabBack);
            // Only index 0 starts selected, which matches FaceFragment showing tab 0's emoji
            // first.
            if (i == 0) {
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_selected);
            } else {
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_normal);
            }

            TextView tabTextView = view.findViewById(R.id.tabTextView);
            tabTextView.setText(args[i]);

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // The highlight is updated before the listener runs, so the listener sees the
                    // new selection.
                    onTabClick(v, tag);

                    if (listener != null) {
                        listener.onClick(v, tag);
                    }
                }
            });


            addView(view);
            mViews.add(view);
        }
    }

    /**
     * tab点击事件
     *
     * @param view  被点击的标签
     * @param index 标签序号
     */
    private void onTabClick(View view, int index) {
        for (View v : mViews) {
            RelativeLayout tabBack = v.findViewById(R.id.tabBack);
            // Tabs are compared by reference, so only the clicked view gets the selected
            // background.
            if (v == view) {
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_selected);
            } else {
                tabBack.setBackgroundResource(R.drawable.corners_chat_emoji_normal);
            }
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    public interface OnTabClickListener {
        void onClick(View v, int index);
    }
}
