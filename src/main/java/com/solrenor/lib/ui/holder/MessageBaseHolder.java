/*
 * Root of the chat-message holders and the factory that builds them. Each holder keeps the adapter
 * cast to MessageListAdapter so subclasses can read neighbouring messages, and subclasses bind a
 * message through layoutViews. Factory.getInstance turns an adapter view type into a holder:
 * tip-style and money-log types get the empty item layout, the listed message types get the
 * content item layout with a type-specific holder, and any other type falls back to a tips holder.
 */
package com.solrenor.lib.ui.holder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.ui.adapter.MessageListAdapter;

public abstract class MessageBaseHolder extends BaseAdapter.BaseViewHolder {
    public MessageListAdapter mAdapter;

    public MessageBaseHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
        // The cast throws ClassCastException unless the adapter is a MessageListAdapter.
        this.mAdapter = (MessageListAdapter) adapter;
    }

    public abstract void layoutViews(Message msg, int position);


    public static class Factory {

        public static BaseAdapter.BaseViewHolder getInstance(ViewGroup parent, BaseAdapter adapter, int holderType) {
            BaseAdapter.BaseViewHolder entranceHolder = null;
            // Inflates with the application context from FUIKit, not the parent's context.
            LayoutInflater inflater = LayoutInflater.from(FUIKit.getApplicationContext());
            if (holderType == MessageListAdapter.HEADER) {
                View view = inflater.inflate(R.layout.message_adapter_content_header, parent, false);
                entranceHolder = new MessageHeaderHolder(view, adapter);
            } else if (holderType >= 10000 || holderType == 12 || holderType == 14 || holderType == 8) {
                View view = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
                entranceHolder = new MessageTipsHolder(view, adapter);
            } else if(holderType==17){
                View view = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
                entranceHolder = new MessageMoneyLogHolder(view, adapter);
            }else {
                View view = inflater.inflate(R.layout.message_adapter_item_content, parent, false);
                // Several types share a holder: 1, 6 and 16 are text, and 3 and 4 are images.
                switch (holderType) {
                    case 1:
                    case 6:
                    case 16:
                        entranceHolder = new MessageTextHolder(view, adapter);
                        break;
                    case 3:
                    case 4:
                        entranceHolder = new MessageImageHolder(view, adapter);
                        break;
                    case 2:
                        entranceHolder = new MessageAudioHolder(view, adapter);
                        break;
                    case 15:
                        entranceHolder = new MessageFileHolder(view,adapter);
                        break;
                    case 7:
                        entranceHolder = new MessageCardHolder(view,adapter);
                        break;
                    case 102:
                        entranceHolder = new MessageVoiceHolder(view,adapter);
                        break;
                    case 5:
                        entranceHolder = new MessageHongBaoHolder(view,adapter);
                        break;
                    case 13:
                        entranceHolder = new MessageCustomHolder(view,adapter);
                        break;
                    case 19:
                        entranceHolder=new MessageAdHolder(view,adapter);
                        break;
                    default:
                        entranceHolder = null;
                        break;
                }
                // An unmapped type such as 9 leaves the holder null, so a fresh empty layout is
                // inflated for a tips holder and the content view is dropped.
                if (entranceHolder == null) {
                    Log.i("TEST", "holder is null");
                    View view1 = inflater.inflate(R.layout.message_adapter_item_empty, parent, false);
                    entranceHolder = new MessageTipsHolder(view1, adapter);
                }
            }
            return entranceHolder;
        }
    }
}
