/*
 * Carries a list of changed messages to the message listener. setMessageList first runs parse on
 * each message, which rewrites type 10008 contents in memory into a display sentence, and only
 * then keeps the list, so the listener receives the rewritten objects. Nothing is written back to
 * the database.
 */
package com.solrenor.lib.db;

import com.solrenor.lib.FIMManager;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.entity.EntityUtil;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.MessageScreenShot;

import java.util.List;

public class MessageResult {

    private List<Message> messageList;


    public List<Message> getChatMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        // Mutates the caller's Message objects in place before keeping the same list.
        for (int i = 0; i < messageList.size(); i++) {
            parse(messageList.get(i));
        }
        this.messageList = messageList;
    }

    public static void parse(Message message) {
        // A type 10008 message whose content EntityUtil cannot turn into a MessageScreenShot is
        // left unchanged. Screenshot value 1 or 3 picks the enabled wording and any other value
        // the disabled one. The current user gets a second-person sentence; others get one
        // prefixed with their show name for this chat, whose key is cast to int.
        if (message.getMsgtype() == 10008) {
            MessageScreenShot messageScreenShot = EntityUtil.getMessageScreenShot(message);
            if (messageScreenShot != null) {
                if (messageScreenShot.getUid() == UserData.INSTANCE.getUid()) {
                    if (messageScreenShot.getScreenshot() == 1
                            || messageScreenShot.getScreenshot() == 3) {
                        message.setContent("您开启了截图提醒");
                    } else {
                        message.setContent("您关闭了截图提醒");
                    }
                } else {
                    String name = FIMManager.getInstance().getShowName(messageScreenShot.getUid(), (int) message.getChatkey());
                    if (messageScreenShot.getScreenshot() == 1
                            || messageScreenShot.getScreenshot() == 3) {
                        message.setContent(name + "开启了截图提醒");
                    } else {
                        message.setContent(name + "关闭了截图提醒");
                    }
                }
            }
        }
    }

}
