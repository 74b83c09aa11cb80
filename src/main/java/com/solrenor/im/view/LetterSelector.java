/*
 * Wraps a RecyclerView taken from an inflated layout resource and drives it with a
 * LetterSelectorAdapter; setLetters just passes the list to that adapter, which owns the selection
 * state and refreshes the rows.
 */
package com.solrenor.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;

import java.util.List;

public class LetterSelector extends LinearLayout {

    /**
     * Built as a field initializer, which runs before the constructor body calls init, so init can
     * attach it to the RecyclerView.
     */
    private LetterSelectorAdapter adapter = new LetterSelectorAdapter();
    private RecyclerView recyclerView;

    public LetterSelector(Context context) {
        super(context);
        init();
    }

    public LetterSelector(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setLetters(List<LetterData> data){
        adapter.setData(data);
    }

    public void init(){
        View view = inflate(getContext(), R.layout.layout_fr_letter_selector, this);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setAdapter(adapter);
    }
}
