/*
 * Shows an emoji panel with the same height as the soft keyboard. It holds a list of emoji for the
 * current tab, a tab indicator and a delete button. The indicator is built from mTabs, and a tab
 * click passes its index to FaceManager.getEmojiListByTab, which refills the adapter. Emoji clicks
 * and delete clicks go to an optional OnEmojiClickListener; this fragment never edits text itself.
 */
package com.solrenor.lib.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.utils.SoftKeyBoardUtil;
import com.solrenor.lib.widget.BaseFragment;

import java.util.List;

public class FaceFragment extends BaseFragment {
    RecyclerView mRecyclerView;
    ChatItemAdapter chatItemAdapter;
    String[] mTabs;
    EmojiIndicatorView faceIndicator;
    ImageView deleteFace;
    OnEmojiClickListener mListener;

    public FaceFragment() {
        // Two tab labels written as UTF-16 escape pairs; their count sets how many tabs exist and
        // so which indexes reach getEmojiListByTab.
        mTabs = new String[]{"\uD83D\uDE0A", "\uD83D\uDC4C"};
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_chat_emoj, container, false);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // Same sizing as the chat-more panel, so both panels have the keyboard's height.
        layoutParams.height = SoftKeyBoardUtil.getSoftKeyBoardHeight();//设置当前窗口的软键盘的显示高度
        rootView.setLayoutParams(layoutParams);

        mRecyclerView = rootView.findViewById(R.id.emojiRecyclerView);
        faceIndicator = rootView.findViewById(R.id.emojiIndicator);
        deleteFace = rootView.findViewById(R.id.deleteFace);
        // The tabs are built before the tab listener is attached.
        faceIndicator.init(mTabs);

        // A new adapter is made each time the view is created.
        chatItemAdapter = new ChatItemAdapter();
        mRecyclerView.setAdapter(chatItemAdapter);
        // Starts on tab 0, which is the tab the indicator highlights after init.
        chatItemAdapter.setDataList(FaceManager.getEmojiListByTab(0));

        faceIndicator.setOnTabClickListener(new EmojiIndicatorView.OnTabClickListener() {
            @Override
            public void onClick(View v, int index) {
                chatItemAdapter.setDataList(FaceManager.getEmojiListByTab(index));
            }
        });

        chatItemAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the list last given to setDataList, so the position refers to the tab
                // currently shown. The enclosing class may read the private field of its inner
                // class.
                String emoj = chatItemAdapter.dataList.get(position);
                if (mListener != null) {
                    mListener.onEmojiClick(emoj);
                }
            }
        });

        deleteFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The delete button only signals the listener; removing text is left to it.
                    mListener.onDelete();
                }
            }
        });
        return rootView;
    }

    public void setOnItemClickListener(OnEmojiClickListener l) {
        this.mListener = l;
    }


    public interface OnEmojiClickListener {
        void onEmojiClick(String emoji);

        void onDelete();
    }

    public class ChatItemAdapter extends BaseAdapter<BaseAdapter.BaseViewHolder> {

        private List<String> dataList;

        public void setDataList(List<String> dataList) {
            // Replaces the list reference and redraws all items, without item-level change events.
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.item_chat_emoji_tab_item_text, null);
            return new BaseViewHolder(view, this);
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder holder, int position) {
            String item = this.dataList.get(position);

            TextView textView = holder.getTextView(R.id.chatEmojiText);
            // FaceManager fills the text view from the emoji string.
            FaceManager.handlerEmojiText(textView, item, false);

            holder.setOnClickListener();
        }


        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }
}
