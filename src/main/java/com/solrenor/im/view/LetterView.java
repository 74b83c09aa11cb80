/*
 * Builds a vertical, horizontally centred column of tappable letter rows from a list of strings. A
 * tap on a row's action area notifies the listener with that letter, highlights it and vibrates.
 * setData fills viewList and letterList in the same order, so index i in both lists refers to one
 * row, which selectView relies on.
 */
package com.solrenor.im.view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ColorUtils;
import com.solrenor.R;

import java.util.ArrayList;
import java.util.List;

public class LetterView extends LinearLayout {

    private static final int VIBRATE_DURATION = 100;
    private OnItemClickListener itemClickListener;
    private List<View> viewList = new ArrayList<>();
    private List<String> letterList = new ArrayList<>();

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public LetterView(Context context) {
        super(context);
        init();
    }

    public LetterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public LetterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,int defRes) {
        super(context, attrs, defStyleAttr, defRes);
        init();
    }

    public void init(){
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setData(List<String> data) {
        // Clears the old rows and both lists first so each call replaces the contents and the two
        // lists stay aligned.
        removeAllViews();
        viewList.clear();
        letterList.clear();
        letterList.addAll(data);
        for(int i=0;i<data.size();i++){
            String letter = data.get(i);
            // Inflated with no root, so the row's own layout params are dropped and addView gives
            // it default ones.
            View letterView = inflate(getContext(), R.layout.layout_fr_letter, null);
            TextView tvLetter = letterView.findViewById(R.id.tvLetter);
            View actionLayout = letterView.findViewById(R.id.actionLayout);
            tvLetter.setBackground(null);
            tvLetter.setText(letter);
            actionLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set a tap does nothing at all, not even highlighting or
                    // vibration.
                    if(itemClickListener != null){
                        itemClickListener.onClick(v,letter);
                        // Matches by string, so duplicate letters light up together, e.g. in [A,
                        // B, A] a tap on either A highlights rows 0 and 2.
                        selectView(letter);
                        Vibrator vibrator = (Vibrator) v.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                        // vibrate takes milliseconds, so each tap buzzes for VIBRATE_DURATION, 100
                        // ms.
                        vibrator.vibrate(VIBRATE_DURATION);
                    }
                }
            });
            addView(letterView);
            viewList.add(tvLetter);
        }

        requestLayout();
    }

    private void selectView(String selectLetter){
        for(int i=0;i<letterList.size();i++){
            if(letterList.get(i).equals(selectLetter)){
                viewList.get(i).setBackgroundColor((ColorUtils.getColor(R.color.mainColor)));
            } else {
                viewList.get(i).setBackground(null);
            }
        }
    }

    public interface OnItemClickListener{
        void onClick(View v, String data);
    }
}
