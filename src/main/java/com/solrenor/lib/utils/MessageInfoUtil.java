/*
 * Builds outgoing Message objects and the JSON strings used as their content, using Gson so that
 * each field is written under the key it is given. Plain text gets message type 1 and mentions get
 * type 16 with a JSON body. buildMessage takes any type and also sets a chat key. The other
 * helpers return only JSON strings (screenshot notice, red packet, recall, member card), which
 * callers put into a message themselves.
 */
package com.solrenor.lib.utils;

import com.solrenor.lib.entity.Message;
import com.solrenor.lib.entity.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class MessageInfoUtil {


    public static Message buildTextMessage(String text) {
        Message input = new Message();
        input.setContent(text);
        input.setMsgtype(1);
        return input;
    }

    /**
     * 此处 content 是实际发送的消息内容
     * @param content
     * @param users
     * @param isAtAll
     */
    public static Message buildAtMessage(String content,ArrayList<User> users,int isAtAll) {

        // The int cast keeps only the low 32 bits of each long id; an empty user list gives an
        // empty uids array.
        int[] uids=new int[users.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i]= (int) users.get(i).getId();
        }

        JsonArray jsonArray = new JsonArray();
        for (int uid : uids) {
            jsonArray.add(uid);
        }

        // Gson keeps insertion order, so content "hi", isAtAll 0 and users with ids 5 and 7 give
        // {"content":"hi","atAll":0,"uids":[5,7]}.
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        json.addProperty("atAll", isAtAll);
        json.add("uids", jsonArray);

        Message input = new Message();
        input.setContent(json.toString());
        input.setMsgtype(16);
        return input;
    }

    /**
     * 构建一条消息
     * @param msgType
     * @param content
     */
    public static Message buildMessage(int msgType,String content,long chatKey) {
        // This is the only builder here that sets a chat key; the text and mention builders set
        // just the content and the type.
        Message input = new Message();
        input.setMsgtype(msgType);
        input.setContent(content);
        input.setChatkey(chatKey);
        return input;
    }



    /**
     * 封装截屏消息
     * @param uid
     * @param screenshot
     */
    public static String buildScreenShotText(long uid,int screenshot){
        JsonObject json = new JsonObject();
        json.addProperty("uid",uid);        //唯一标识
        json.addProperty("screenshot",screenshot);
        return json.toString();
    }


    /**
     * 红包
     * @param redBagType         红包类型
     * @param redBagValue        红包金额
     * @param redBagNum          红包数·量
     * @param redBagName         红包留言
     * @param coinType           币种
     */
    public static String  buildRedBagText(int redBagType,int redBagValue,int redBagNum,String redBagName,int coinType) {
        JsonObject json = new JsonObject();
        json.addProperty("redbagtype",redBagType);
        json.addProperty("redbagvalue",redBagValue);
        json.addProperty("redbagnum",redBagNum);
        json.addProperty("redbagname",redBagName);
        json.addProperty("cointype",coinType);
        return json.toString();
    }
    /**
     * 撤回
     * @param isRecallOther 是否是别人撤回
     */
    public static String buildRecallMessage(int isRecallOther, int chatMsgNo) {
        // The recall flag is an int, not a boolean, and the message number goes under the
        // lowercase key chatmsgno.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("isRecallOther", isRecallOther);
        jsonObject.addProperty("chatmsgno", chatMsgNo);
        return jsonObject.toString();
    }

    public static String  buildMemberCard(int fid , long uid, String nickname, String headurl){
        // Gson writes the fields in this order (fid, nickname, uid, headurl), and a null nickname
        // or headurl becomes a JSON null.
        JsonObject json = new JsonObject();
        json.addProperty("fid",fid);        //唯一标识
        json.addProperty("nickname",nickname);
        json.addProperty("uid",uid);        //唯一标识
        json.addProperty("headurl",headurl);
        return json.toString();
    }
}
