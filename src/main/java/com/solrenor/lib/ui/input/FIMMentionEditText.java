/*
 * An EditText that treats "@name " tokens as single units. Each text change rescans the text with
 * the mention pattern, recolors every match and rebuilds the list of mention ranges. Selection
 * changes move a caret or selection end out of the inside of a mention. The wrapped input
 * connection turns a backspace inside or just after a mention into a selection of the whole
 * mention plus a second DEL, so one backspace removes it. mIsSelected and mLastSelectedRange are
 * shared between that connection and the selection callback. Typing the trigger character notifies
 * an optional listener.
 */
package com.solrenor.lib.ui.input;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FIMMentionEditText extends AppCompatEditText {

    public static final String TIM_METION_TAG = "@";
    public static final Pattern TIM_MENTION_PATTERN = Pattern.compile("@[\\u4e00-\\u9fa5\\w\\-]+\\s");
    private int mTIMMentionTextColor;
    /**
     * Maps each trigger string to the pattern that finds its mentions; setMentionFilter gives it
     * the single "@" entry.
     */
    private Map<String, Pattern> mPatternMap = new HashMap<>();
    /**
     * Offsets of every mention found by the last recolor, from inclusive and to exclusive; rebuilt
     * on each text change, so they only describe the current text.
     */
    private List<Range> mRangeArrayList = new ArrayList<>();
    /**
     * Set when a backspace has just selected a whole mention, so the re-sent DEL deletes that
     * selection instead of selecting again.
     */
    private boolean mIsSelected;
    /**
     * The mention last selected for deletion; onSelectionChanged ignores a selection equal to it,
     * so snapping does not undo the selection the delete path just made.
     */
    private Range mLastSelectedRange;
    private OnMentionInputListener mOnMentionInputListener;

    public FIMMentionEditText(Context context) {
        super(context);
        init();
    }

    public FIMMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FIMMentionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection ic = super.onCreateInputConnection(outAttrs);
        // Wrapping the framework connection routes keyboard backspaces through
        // HackInputConnection's mention handling.
        return new HackInputConnection(ic, true, FIMMentionEditText.this);
    }

    /**
     * Recolors on every change; the rescan also refreshes mRangeArrayList, which the selection and
     * delete logic read.
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        //字符串改变
        colorMentionString();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // The delete path selects from to back to from; isEqual accepts that reversed order, so
        // this selection is left as it is.
        if (mLastSelectedRange != null && mLastSelectedRange.isEqual(selStart, selEnd)) {
            return;
        }

        Range closeRange = getRangeOfClosestMentionString(selStart, selEnd);//获取离该位置中最近的@姓名位置对象
        // A selection ending exactly at a mention's end clears the flag, so the next backspace
        // selects that mention again.
        if (closeRange != null && closeRange.to == selEnd) {
            mIsSelected = false;
        }

        // Only ends strictly inside a mention need moving; a caret on a mention boundary returns
        // here.
        Range nearbyRange = getRangeOfNearbyMentionString(selStart, selEnd);
        if (nearbyRange == null) {
            return;
        }

        if (selStart == selEnd) {
            // Moves to the nearer edge; for a mention at 3..9 a caret at 5 goes to 3. The nested
            // onSelectionChanged this triggers returns early, because the new caret is on a
            // boundary.
            setSelection(nearbyRange.getAnchorPosition(selStart));
        } else {
            //mention string from to - $
            if (selEnd < nearbyRange.to) {
                setSelection(selStart, nearbyRange.to);
            }
            //mention string $ - to
            if (selStart > nearbyRange.from) {
                setSelection(nearbyRange.from, selEnd);
            }
        }
    }

    public void setTIMMentionTextColor(int color) {
        this.mTIMMentionTextColor = color;
    }

    public List<String> getMentionList(boolean removeySymbols) {
        List<String> stringList = new ArrayList<>();
        String content = getText().toString();
        if (TextUtils.isEmpty(content)) {
            return stringList;
        }
        for (Map.Entry<String, Pattern> patternEntry : mPatternMap.entrySet()) {
            Pattern pattern = patternEntry.getValue();
            Matcher matcher = pattern.matcher(getText().toString());
            while (matcher.find()){
                String matchString = matcher.group();
                if (removeySymbols){
                    matchString = matchString.substring(1, matchString.length() - 1);
                }
                if (!stringList.contains(matchString)){
                    stringList.add(matchString);
                }
            }
        }
        return stringList;
    }

    public interface OnMentionInputListener {
        void onMentionCharacterInput(String s);
    }

    public void setOnMentionInputListener(OnMentionInputListener onMentionInputListener) {
        mOnMentionInputListener = onMentionInputListener;
    }


    private class Range {//内部类
        int from;
        int to;

        Range(int from, int to) {
            this.from = from;
            this.to = to;
        }

        /**
         * True when either endpoint lies strictly between from and to; a position on either edge
         * does not count.
         */
        boolean isWrappedBy(int start, int end) {
            return (start > this.from && start < this.to) || (end > this.from && end < this.to);
        }

        /**
         * Inclusive on both edges, so a caret right after a mention (at to) still counts as inside
         * it, which lets a backspace there act on the mention.
         */
        boolean contains(int start, int end) {
            return this.from <= start && this.to >= end;
        }

        boolean isEqual(int start, int end) {
            return (this.from == start && this.to == end) || (this.from == end && this.to == start);
        }

        /**
         * Returns the nearer edge, ties going to to; for 3..9 a cursor at 6 gives offsets 3 and 3
         * and returns 9.
         */
        int getAnchorPosition(int cursor) {
            int startOffset = cursor - this.from;
            int endOffset = this.to - cursor;
            return startOffset - endOffset >= 0 ? this.to : this.from;
        }
    }

    private class HackInputConnection extends InputConnectionWrapper {

        private AppCompatEditText editText;

        HackInputConnection(InputConnection target, boolean mutable, FIMMentionEditText editText) {
            super(target, mutable);
            this.editText = editText;
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event
                    .getKeyCode() == KeyEvent.KEYCODE_DEL) {//如果按下DEL按键
                int selectionStart = editText.getSelectionStart(); //获得当前光标所在的初始位置
                int selectionEnd = editText.getSelectionEnd(); //获得当前光标所在的结束位置

                // A DEL with no mention around the cursor is passed on unchanged.
                Range rangeOfClosestMentionString = getRangeOfClosestMentionString(selectionStart, selectionEnd);
                if (rangeOfClosestMentionString == null) {
                    mIsSelected = false;
                    return super.sendKeyEvent(event);
                }

                // A cursor at from sits before the mention, so its backspace deletes normally.
                // Otherwise the mention is selected through this connection and DEL is sent again;
                // that nested call finds mIsSelected set and passes the key on, deleting the
                // selection.
                if (!mIsSelected && selectionStart != rangeOfClosestMentionString.from) {

                    mIsSelected = true; //设置选中的标志为ture
                    // Recorded before the selection is set, so onSelectionChanged leaves the new
                    // selection alone.
                    mLastSelectedRange = rangeOfClosestMentionString; //设置lastRang

                    setSelection(rangeOfClosestMentionString.to, rangeOfClosestMentionString.from);//设置选中区间，注意设置选中区间是反向设置
                    sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));//发送点击DEL事件
                    return true;
                }

                mIsSelected = false;

                return super.sendKeyEvent(event);
            }
            return super.sendKeyEvent(event);

        }

        @Override
        public boolean deleteSurroundingText(int before, int after) {
            // 单字符回删转为DEL按键事件处理
            if (before == 1 && after == 0) {
                return sendKeyEvent(
                        new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) &&
                        sendKeyEvent(
                                new KeyEvent(KeyEvent.ACTION_UP,
                                        KeyEvent.KEYCODE_DEL));
            }
            return super.deleteSurroundingText(before, after);
        }

    }

    private void init() {
        setMentionFilter();
        addTextChangedListener(new MentionTextWatcher());
    }

    private void setMentionFilter() {
        mPatternMap.clear();
        mPatternMap.put(TIM_METION_TAG, TIM_MENTION_PATTERN);
    }

    private class MentionTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only a single inserted character is checked; the character at start is compared with
            // every trigger key, so typing "@" reports "@".
            if (count == 1 && !TextUtils.isEmpty(s)) {
                char changedChar = s.toString().charAt(start);
                for (Map.Entry<String, Pattern> patternEntry : mPatternMap.entrySet()) {
                    if (patternEntry.getKey().equals(String.valueOf(changedChar))) {
                        if (mOnMentionInputListener != null) {
                            mOnMentionInputListener.onMentionCharacterInput(patternEntry.getKey());
                        }
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private void colorMentionString() {
        mIsSelected = false;
        // Field initializers run only after the superclass constructor returns, so a call made
        // during that constructor sees null fields; these checks let such a call return.
        if (mRangeArrayList != null) {
            mRangeArrayList.clear();
        }

        Editable s = getText();
        if (s == null || TextUtils.isEmpty(s.toString())) {
            return;
        }

        // Removes every foreground color span in the text, not just mention ones, before
        // recoloring from scratch.
        ForegroundColorSpan[] toRemoveSpansArray = s
                .getSpans(0, s.length(), ForegroundColorSpan.class);
        for (ForegroundColorSpan span : toRemoveSpansArray) {
            s.removeSpan(span);
        }

        String content = s.toString();
        int matchEndIndex = -1;

        if (mPatternMap == null) {
            return;
        }
        for (Map.Entry<String, Pattern> entry : mPatternMap.entrySet()) {
            Pattern pattern = entry.getValue();
            Matcher matcher = pattern.matcher(content);
            while (matcher.find()) {
                String string = matcher.group();
                int startIndex;
                // Searching from the previous match's end gives a repeated mention its own
                // offsets; in "@A x @A " the second "@A " is found at 5, not 0.
                if (matchEndIndex != -1) {
                    startIndex = content.indexOf(string, matchEndIndex);
                } else {
                    startIndex = content.indexOf(string);
                }

                int endIndex = startIndex + string.length();
                matchEndIndex = endIndex;
                s.setSpan(new ForegroundColorSpan(mTIMMentionTextColor), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                // For "hi @Ann x" the match runs from 3 to 8, so Range(3, 8) is stored.
                mRangeArrayList.add(new Range(startIndex, endIndex));
            }
        }
    }

    /**
     * Returns the first mention whose edges enclose the selection, edges included, or null.
     */
    private Range getRangeOfClosestMentionString(int selectionStart, int selectionEnd) {
        if (mRangeArrayList == null) {
            return null;
        }
        for (Range r : mRangeArrayList) {
            if (r.contains(selectionStart, selectionEnd)) {
                //当前光标与所在的poi文本区间
                return r;
            }
        }
        return null;
    }

    /**
     * Returns the first mention with either selection end strictly inside it, or null.
     */
    private Range getRangeOfNearbyMentionString(int selStart, int selEnd) {
        if (mRangeArrayList == null) {
            return null;
        }
        for (Range r : mRangeArrayList) {
            if (r.isWrappedBy(selStart, selEnd)) {
                return r;
            }
        }
        return null;
    }
}
