/*
 * Renders a plain or @-mention chat message as text in a list row. The base holder binds the body
 * view through initVariableViews from the text layout, and layoutVariableViews then fills it for
 * each message. Emoji markup is applied first; if the content contains URLs, link handling then
 * runs on the same view.
 */
package com.solrenor.lib.ui.holder;

import android.view.View;
import android.widget.TextView;

import com.solrenor.R;
import com.solrenor.lib.adapter.BaseAdapter;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageAT;
import com.solrenor.lib.fim.FIMUtils;
import com.solrenor.lib.fim.FaceManager;
import com.solrenor.lib.utils.StringUitls;

import java.util.List;

public class MessageTextHolder extends MessageContentHolder {

    TextView msgBodyText;


    public MessageTextHolder(View itemView, BaseAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void layoutViews(Message msg, int position) {
        super.layoutViews(msg, position);
    }

    @Override
    public void layoutVariableViews(Message msg, int position) {
        msgBodyText.setVisibility(View.VISIBLE);
        // A message with null content leaves the body view as it was.
        if (msg.getContent() != null) {
            String content = msg.getContent();
            String text = content;
            // @-mention message: show the embedded text
            if (msg.getMsgtype() == 16) {
                MessageAT messageAT = EntityUtil.getATMessage(msg);
                // If the @-mention payload can't be extracted, the raw message content is shown
                // instead.
                if (messageAT != null) {
                    content = messageAT.getContent();
                    text = content;
                }
            }
            FaceManager.handlerEmojiText(msgBodyText,text,false);
            List<String> urlFromText = StringUitls.getUrlFromText(content);
            // Link processing runs only when at least one URL was found, so messages without links
            // get only the emoji rendering.
            if (urlFromText.size() > 0) {
                FIMUtils.handlerLinkText(msgBodyText, content, urlFromText);
            }
        }
    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_text;
    }

    @Override
    public void initVariableViews() {
        // msgBodyText stays null until this runs, so layoutVariableViews depends on it having been
        // called first.
        msgBodyText = getTextView(R.id.msg_body_tv);
    }
}
