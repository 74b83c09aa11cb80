/*
 * Adapter over a LetterData list in which a tap leaves only the tapped item selected, and each
 * row's view type is the layout resource to inflate, so selected and unselected rows use different
 * layouts.
 */
package com.solrenor.im.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.solrenor.R;
import com.solrenor.lib.FunctionKt;
import com.solrenor.lib.adapter.BaseAdapter;

import java.util.List;

public class LetterSelectorAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {

    private List<LetterData> data;

    public LetterSelectorAdapter(){
        setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks only the tapped index, e.g. tapping 2 of 4 clears 0, 1 and 3; the full
                // refresh then lets each row switch to its new layout.
                for(int i=0;i<data.size();i++){
                    data.get(i).setSelected(i == position);
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setData(List<LetterData> data) {
        // Keeps the caller's list itself, so click selection is written into the caller's
        // LetterData objects.
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        if(data != null && data.get(position).isSelected()){
            return R.layout.layout_fr_letter_selector_item_select;
        } else{
            return R.layout.layout_fr_letter_selector_item_normal;
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return FunctionKt.newBaseViewHolder(viewGroup, i, this);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        if(data != null){
            baseViewHolder.getTextView(R.id.tvLetter).setText(data.get(i).getData());
            baseViewHolder.setOnClickListener();
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
