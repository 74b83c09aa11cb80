/*
 * A settings-style list row built on a ConstraintLayout that inflates the listitem layout into
 * itself. Construction reads XML attributes for the start and end images, visibility flags, icon
 * size and the title, subtitle, end title and end hint texts. Views without content are hidden
 * after the flags are applied. The public setters show views again when content is supplied later,
 * and getters hand out the child views for direct changes.
 */
package com.solrenor.lib.ui.list;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.solrenor.R;
import com.solrenor.lib.utils.ImageLoadUtil;

public class ListItem extends ConstraintLayout {
    private ImageView mIconView;
    private View mLineView;
    private ImageView mEndView;
    private ImageView mArrowView;
    private TextView mTextView;
    private Switch mSwitchView;
    private TextView mSubtitleView;
    private TextView mEndTitleView;
    private EditText mEndEditView;
    private View mBadgeUnRead;
    private TextView mUnreadCount;
    private boolean showIcon;
    private boolean showSwitch;
    private boolean showArrow;
    private boolean showEdit;
    private boolean showLine;


    /**
     * Holds a dimension resource id, not a pixel size; init turns it into pixels with
     * getDimension.
     */
    private int iconSize = R.dimen.dp36;

    public ListItem(Context context) {
        super(context);

        init(null);
    }

    public ListItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(attrs);
    }

    private int mIconId;
    private int mEndIconId;

    public ListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * These defaults matter only when no attributes are given; with attributes, getString returns
     * null for any text left out, which the null checks below handle.
     */
    private String title = "";
    private String subTitle = "";
    private String endTitle = "";
    private String endHint = "";


    private void init(AttributeSet attrs) {
        // Inflation must come before the findViewById calls, which look up children of the layout
        // added here.
        inflate(getContext(), R.layout.listitem, this);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.ListItem);
            if (ta != null) {
                // Each read falls back to the field's current value, so a missing attribute leaves
                // ids at 0 and flags false.
                mIconId = ta.getResourceId(R.styleable.ListItem_image_icon, mIconId);
                mEndIconId = ta.getResourceId(R.styleable.ListItem_image_end, mEndIconId);
                //是否显示图片
                showIcon = ta.getBoolean(R.styleable.ListItem_show_icon, showIcon);
                showSwitch = ta.getBoolean(R.styleable.ListItem_show_switch, showSwitch);
                showArrow = ta.getBoolean(R.styleable.ListItem_show_arrow, showArrow);
                showLine = ta.getBoolean(R.styleable.ListItem_show_line, showLine);

                iconSize = ta.getResourceId(R.styleable.ListItem_icon_size, iconSize);
                showEdit = ta.getBoolean(R.styleable.ListItem_show_edit, showEdit);
                title = ta.getString(R.styleable.ListItem_title);
                subTitle = ta.getString(R.styleable.ListItem_sub_title);
                endTitle = ta.getString(R.styleable.ListItem_end_title);
                endHint = ta.getString(R.styleable.ListItem_end_hint);
                ta.recycle();
            }
        }
        mIconView = findViewById(R.id.icon);
        mTextView = findViewById(R.id.titleView);
        mSubtitleView = findViewById(R.id.subtitleView);
        mEndTitleView = findViewById(R.id.endTitleView);
        mSwitchView = findViewById(R.id.switchView);
        mArrowView = findViewById(R.id.arrowView);
        mEndView = findViewById(R.id.endImageView);
        mLineView = findViewById(R.id.line);
        mEndEditView = findViewById(R.id.endEdit);
        mBadgeUnRead = findViewById(R.id.badgeUnRead);
        mUnreadCount = findViewById(R.id.tvUnreadCount);

        mIconView.setVisibility(showIcon ? VISIBLE : GONE);
        mSwitchView.setVisibility(showSwitch ? VISIBLE : GONE);
        mArrowView.setVisibility(showArrow ? VISIBLE : GONE);
        mLineView.setVisibility(showLine ? VISIBLE : GONE);
        mEndEditView.setVisibility(showEdit ? VISIBLE : GONE);

        // The image id wins over show_icon: without an id the icon is hidden even when the flag is
        // true. Width and height both use the same dimension, so the icon is square.
        if (mIconId > 0) {
            mIconView.setImageResource(mIconId);
            ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
            layoutParams.width = (int) getResources().getDimension(iconSize);
            layoutParams.height = (int) getResources().getDimension(iconSize);
            mIconView.setLayoutParams(layoutParams);
        } else {
            mIconView.setVisibility(GONE);
        }
        if (mEndIconId > 0) {
            mEndView.setImageResource(mEndIconId);
        } else {
            mEndView.setVisibility(GONE);
        }

        // A missing or empty title hides its view, and setTitle does not show it again.
        if (title != null && title.length() > 0) {
            mTextView.setText(title);
        } else {
            mTextView.setVisibility(GONE);
        }

        if (subTitle != null && subTitle.length() > 0) {
            mSubtitleView.setText(subTitle);
        } else {
            mSubtitleView.setVisibility(GONE);
        }

        if (endTitle != null && endTitle.length() > 0) {
            mEndTitleView.setText(endTitle);
        } else {
            mEndTitleView.setVisibility(GONE);
        }

        // The end hint is only set here; the edit field stays hidden unless show_edit is true.
        if (endHint != null && endHint.length() > 0) {
            mEndEditView.setHint(endHint);
        }
    }

    public void setEndImage(String url) {
        mEndView.setVisibility(VISIBLE);
        // Passes a radius of 4 and R.mipmap.default_head to the image loader; the two-argument
        // overload lets callers pick the radius.
        ImageLoadUtil.loadRoundImage(mEndView, url, 4, R.mipmap.default_head);
    }

    public void setEndImage(String url, int radius) {
        mEndView.setVisibility(VISIBLE);
        ImageLoadUtil.loadRoundImage(mEndView, url, radius, R.mipmap.default_head);
    }

    /**
     * Sets the end image, not the start icon; setStartImageResource handles the icon.
     */
    public void setImageResource(int resId) {
        mEndView.setVisibility(VISIBLE);
        mEndView.setImageResource(resId);
    }

    public void setStartImageResource(int resId) {
        mIconView.setVisibility(VISIBLE);
        mIconView.setImageResource(resId);
    }

    /**
     * Zero makes the badge INVISIBLE, so it keeps its space in the layout. Above 99 the text is
     * capped: 150 shows "99+", 7 shows "7".
     */
    public void setUnReadCount(int count) {
        if (count == 0) {
            mBadgeUnRead.setVisibility(INVISIBLE);
        } else {
            mBadgeUnRead.setVisibility(VISIBLE);
            if (count > 99) {
                mUnreadCount.setText("99+");
            } else {
                mUnreadCount.setText("" + count);
            }
        }
    }

    public ImageView getEndView() {
        return mEndView;
    }

    public ImageView getIconView() {
        return mIconView;
    }

    public TextView getSubTextView() {
        return mSubtitleView;
    }

    public TextView getEndTitleView() {
        return mEndTitleView;
    }

    public EditText getEndEditView() {
        return mEndEditView;
    }

    public void setEndTitle(String title) {
        // An empty string is ignored and leaves the current end title as it is; null is passed to
        // setText and the view is shown.
        if (title != null && title.length() == 0) {
            return;
        }
        mEndTitleView.setVisibility(VISIBLE);
        mEndTitleView.setText(title);
    }


    public void setSubTitle(String subtitle) {
        // Always shows the subtitle, even if init hid it.
        mSubtitleView.setText(subtitle);
        mSubtitleView.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTextView.setText(title);
    }

    public TextView getTitleView() {
        return mTextView;
    }

    public Switch getSwitchView() {
        return mSwitchView;
    }

    public void showLine(boolean show) {
        mLineView.setVisibility(show ? VISIBLE : GONE);
    }
}
