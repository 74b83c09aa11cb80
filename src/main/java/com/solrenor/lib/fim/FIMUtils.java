/*
 * Chat helper routines: relative logout-time text, pinyin conversion of Chinese text, highlighting
 * search matches and making regex matches clickable in a TextView, recovering a peer id from a
 * packed chat id, and sending media messages. Each send method builds a JSON content object and
 * attaches the logged-in user and the chat returned by ChatManagerKit. Apart from an oversized
 * file, it stores and announces the message through MessageManager before the upload starts, then
 * the upload callbacks keep updating that same JSON object. A successful upload fills in the url
 * and the message goes out through MessageUtils, chosen by chat kind; a failed one marks it with
 * status 3. The four send methods share this flow and differ in type code, metadata fields and,
 * for files, a size limit.
 */
package com.solrenor.lib.fim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.solrenor.R;
import com.solrenor.lib.data.ChatInfo;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.db.MessageManager;
import com.solrenor.lib.entity.Conversation;
import com.solrenor.lib.entity.Message;
import com.solrenor.lib.event.ConversationEvent;
import com.solrenor.lib.http.HttpLaunch;
import com.solrenor.lib.http.UploadListener;
import com.solrenor.lib.http.api.been.UpLoadBean;
import com.solrenor.lib.http.api.been.UserInfo;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.ToastUtil;
import com.solrenor.lib.websocket.MessageUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class FIMUtils {

    /**
     * Joins the given number and the current epoch milliseconds with an underscore. The send
     * methods pass the chat's highest message number plus one, so a highest number of 41 gives
     * "42_" followed by the millisecond clock.
     */
    public static String getClientKey(int messageNo) {
        return messageNo + "_" + System.currentTimeMillis();
    }

    /**
     * Describes how long ago the user logged out.
     *
     * @param lastLogoutTime logout time in seconds, 0 if currently online
     * @return relative time text, empty when a year or more ago
     */
    public static String getLastLogoutTime(long lastLogoutTime) {
        // Zero is the online marker, so it returns the present-time text instead of computing a
        // difference.
        if (lastLogoutTime == 0) {
            return "\u5f53\u524d";
        }
        // Seconds elapsed since logout. The branches below sort it into minutes, hours, 30-day
        // months and 360-day years, each rounded down by integer division.
        long tampTime = System.currentTimeMillis() / 1000 - lastLogoutTime;
        if (tampTime < 3600) {
            // The cast binds before the division, so the long is narrowed first; no value is lost
            // because it is below 3600 here. Anything under 60 seconds gives 0, which returns the
            // just-now text.
            int time = (int) tampTime / 60;
            if (time == 0) {
                return "\u521a\u521a";
            }
            return time + "\u5206\u949f\u524d";
        } else if (tampTime >= 3600 && tampTime < 24 * 3600) {
            // Example: 7500 seconds gives 7500 / 3600 = 2, so the text is 2 followed by the hours
            // suffix. Exactly 3600 already lands in this branch as 1.
            int time = (int) tampTime / 3600;
            return time + "\u5c0f\u65f6\u524d";
        } else if (tampTime >= 24 * 3600 && tampTime < 30 * 24 * 3600) {
            int time = (int) tampTime / (24 * 3600);
            return time + "\u5929\u524d";
        } else if (tampTime >= 30 * 24 * 3600 && tampTime < 12 * 30 * 24 * 3600) {
            // A month counts as 30 days, so the upper cutoff is 12 * 30 days = 31,104,000 seconds,
            // which is 360 days rather than a calendar year.
            int time = (int) tampTime / (30 * 24 * 3600);
            return time + "\u4e2a\u6708\u524d";
        }

        // Reached once 360 days or more have passed.
        return "";
    }

    /**
     * Converts Chinese characters to lowercase pinyin without tones; other characters are kept.
     */
    public static String convertPinyin(String txt) {
        // The output is lowercase with no tone marks, and ü is written as v, so every syllable
        // comes out as plain ASCII letters.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);

        // Leading and trailing whitespace is dropped before conversion. A null argument throws
        // here.
        char[] input = txt.trim().toCharArray();
        StringBuilder output = new StringBuilder();

        try {
            for (char curchar : input) {
                // Only characters in the range U+4E00 to U+9FA5 are looked up. Letters, digits,
                // punctuation and other scripts are copied unchanged.
                if (java.lang.Character.toString(curchar).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(curchar, format);
                    if (temp != null && temp.length > 0) {
                        // A character with several readings returns several entries, and only the
                        // first one is kept.
                        output.append(temp[0]);
                    } else {
                        System.out.println("dskjafjdskl");
                    }
                } else {
                    output.append(curchar);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }

        return output.toString();
    }

    /**
     * Shows text in tv with each literal occurrence of the cleaned search text coloured. A null
     * text leaves tv untouched, and a null or empty search shows the text with no styling.
     */
    public static void handlerSearchText(TextView tv, String text, String searchTxt) {
        if (text == null) {
            return;
        }
        if (searchTxt == null || searchTxt.isEmpty()) {
            tv.setText(text);
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // strip punctuation from the search text before highlighting
        String tmpTxt = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f]";
        Pattern p = Pattern.compile(tmpTxt);
        Matcher m = p.matcher(searchTxt);
        // Punctuation is removed only from the search text, not from text. So a search for "a.b"
        // becomes "ab": it matches "ab" in the text but not "a.b".
        tmpTxt = m.replaceAll("").trim();

        // If the search held only punctuation, the method returns before setText, so tv keeps
        // whatever it showed before.
        if (tmpTxt.length() == 0) {
            return;
        }

        // Quoting makes the cleaned search match literally, so a leftover regex character such as
        // a hyphen cannot change the pattern. Matching is case-sensitive.
        Matcher mMatcher = Pattern.compile(Pattern.quote(tmpTxt)).matcher(text);
        // Each find() resumes after the previous match, so highlighted ranges never overlap:
        // searching "aa" in "aaa" colours only the first two characters.
        while (mMatcher.find()) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#01A1EF")), mMatcher.start(), mMatcher.end(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }

        tv.setText(builder);
    }

    /**
     * Files over 50 * 1024 * 1024 = 52,428,800 bytes are rejected with a toast. The method then
     * returns a blank Message that is never stored or uploaded.
     */
    public static Message sendFile(Uri uri) {
        String path = FileUtil.getPathFromUri(uri);
        final File file = new File(path);
        String fileName = file.getName();
        final long fileSize = HttpLaunch.getFileSize(file);
        final Message message = new Message();
        if (fileSize > 50 * 1024 * 1024) {
            ToastUtil.toastShortMessage("\u6587\u4ef6\u5927\u5c0f\u4e0d\u80fd\u8d85\u8fc750M");
            return message;
        }

        // The upload callbacks capture this same JsonObject and change it, and the content is
        // serialised again from it after every change. For files, width and height are fixed at
        // 100.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", "");
        jsonObject.addProperty("width", 100);
        jsonObject.addProperty("height", 100);
        jsonObject.addProperty("curSize", 0);
        jsonObject.addProperty("size", fileSize);
        jsonObject.addProperty("time", System.currentTimeMillis() / 1000);
        jsonObject.addProperty("filename", fileName);
        jsonObject.addProperty("path", path);

        message.setContent(jsonObject.toString());
        message.setMsgtype(15);

        // The chat is read once and captured here. The routing choice in onResult uses this chat
        // even if a different chat is current by the time the upload finishes.
        final ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        UserInfo myInfo = UserData.INSTANCE.getUser();

        // Needs UserData to hold a user whose uid is non-null, because the uid is unboxed with
        // intValue().
        message.setUid(myInfo.getUid().intValue());
        message.setHeadurl(myInfo.getHeadurl());
        message.setIsSelf(true);
        message.setMsgtime(System.currentTimeMillis() / 1000);
        message.setChatkey(chatInfo.getChatId());
        // The key comes from the chat's highest message number as it stands before this message is
        // added.
        message.setClientkey(getClientKey(MessageManager.getInstance().getMaxMessageNo(message.getChatkey()) + 1));

        // The message is stored and announced before the upload starts, so a placeholder with an
        // empty url exists before any callback runs.
        MessageManager.getInstance().addMsg(message);
        MessageManager.getInstance().notifyMessageChanged(message);

        HttpLaunch.uploadFile(uri, new UploadListener<UpLoadBean>() {
            @Override
            public void onResult(UpLoadBean data) {
                // A ret of 0 means success. Any other value keeps the url empty, sets status 3 and
                // shows the server's message in a toast.
                if (data.getRet() == 0) {
                    jsonObject.addProperty("url", data.getFileurl());
                    message.setContent(jsonObject.toString());
                    // Message info is reset each time the content is rewritten, both here and in
                    // onProgress.
                    message.setMessageInfo(null);
                    // The message is stored again with its final url before it is sent, so the
                    // stored copy and the sent message carry the same content.
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);

                    // Chat rooms are checked before groups, so a chat that reports both goes
                    // through the chat-room sender.
                    if (chatInfo.isChatRoom()) {
                        MessageUtils.msg_send_chatroom_msg(message);
                    } else {
                        if (chatInfo.isGroup()) {
                            MessageUtils.msg_send_group_msg1(message);
                        } else {
                            MessageUtils.msg_send_private_msg1(message);
                        }
                    }
                } else {
                    // Status 3 is the failure state set both in this branch and in onError.
                    message.setStatus(3);
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);
                    ToastUtil.toastLongMessage(data.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                // A transport failure gets the same status as a rejected upload, but shows a fixed
                // toast instead of the server's message.
                message.setStatus(3);
                MessageManager.getInstance().addMsg(message);
                MessageManager.getInstance().notifyMessageChanged(message);
                ToastUtil.toastLongMessage("\u4e0a\u4f20\u5931\u8d25");
            }

            @Override
            public void onProgress(long curSize, long total) {
                // Progress only triggers a notification, not addMsg. Changes to the stored copy
                // come only from the result or error branches.
                jsonObject.addProperty("curSize", curSize);
                message.setContent(jsonObject.toString());
                message.setMessageInfo(null);
                MessageManager.getInstance().notifyMessageChanged(message);
            }
        });

        return message;
    }

    /**
     * Same flow as sendFile but with no size limit. The bitmap is used only for its width and
     * height, and 100 x 100 is used when it is null.
     */
    public static Message sendImage(Uri uri) {
        String path = FileUtil.getPathFromUri(uri);
        final File file = new File(path);
        String fileName = file.getName();
        long fileSize = HttpLaunch.getFileSize(file);
        Bitmap bitmap = HttpLaunch.getBitmapFromUri(uri);
        final Message message = new Message();

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", "");
        jsonObject.addProperty("width", bitmap != null ? bitmap.getWidth() : 100);
        jsonObject.addProperty("height", bitmap != null ? bitmap.getHeight() : 100);
        // No curSize entry is written at first; it is added by the first progress callback.
        jsonObject.addProperty("size", fileSize);
        jsonObject.addProperty("time", System.currentTimeMillis() / 1000);
        jsonObject.addProperty("filename", fileName);
        jsonObject.addProperty("path", path);

        message.setContent(jsonObject.toString());
        // Type code 4 is the one this class uses for images.
        message.setMsgtype(4);

        final ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        UserInfo myInfo = UserData.INSTANCE.getUser();

        message.setUid(myInfo.getUid().intValue());
        message.setHeadurl(myInfo.getHeadurl());
        message.setIsSelf(true);
        message.setMsgtime(System.currentTimeMillis() / 1000);
        message.setChatkey(chatInfo.getChatId());
        message.setClientkey(getClientKey(MessageManager.getInstance().getMaxMessageNo(message.getChatkey()) + 1));

        MessageManager.getInstance().addMsg(message);
        MessageManager.getInstance().notifyMessageChanged(message);

        HttpLaunch.uploadFile(uri, new UploadListener<UpLoadBean>() {
            @Override
            public void onResult(UpLoadBean data) {
                // Success, failure and progress are handled exactly as in sendFile.
                if (data.getRet() == 0) {
                    jsonObject.addProperty("url", data.getFileurl());
                    message.setContent(jsonObject.toString());
                    message.setMessageInfo(null);
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);

                    if (chatInfo.isChatRoom()) {
                        MessageUtils.msg_send_chatroom_msg(message);
                    } else {
                        if (chatInfo.isGroup()) {
                            MessageUtils.msg_send_group_msg1(message);
                        } else {
                            MessageUtils.msg_send_private_msg1(message);
                        }
                    }
                } else {
                    message.setStatus(3);
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);
                    ToastUtil.toastLongMessage(data.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                message.setStatus(3);
                MessageManager.getInstance().addMsg(message);
                MessageManager.getInstance().notifyMessageChanged(message);
                ToastUtil.toastLongMessage("\u4e0a\u4f20\u5931\u8d25");
            }

            @Override
            public void onProgress(long curSize, long total) {
                jsonObject.addProperty("curSize", curSize);
                message.setContent(jsonObject.toString());
                message.setMessageInfo(null);
                MessageManager.getInstance().notifyMessageChanged(message);
            }
        });

        return message;
    }

    /**
     * Width, height, duration and size come from the caller rather than the file, and time is
     * stored exactly as given.
     */
    public static Message sendVideo(Uri uri, long time, int width, int height, long fileSize) {
        String path = FileUtil.getPathFromUri(uri);
        final File file = new File(path);
        String fileName = file.getName();

        final Message message = new Message();

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", "");
        jsonObject.addProperty("width", width);
        jsonObject.addProperty("height", height);
        jsonObject.addProperty("size", fileSize);
        jsonObject.addProperty("time", time);
        jsonObject.addProperty("filename", fileName);
        jsonObject.addProperty("path", path);

        message.setContent(jsonObject.toString());
        message.setMsgtype(3);

        final ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        UserInfo myInfo = UserData.INSTANCE.getUser();

        message.setUid(myInfo.getUid().intValue());
        message.setHeadurl(myInfo.getHeadurl());
        message.setIsSelf(true);
        message.setMsgtime(System.currentTimeMillis() / 1000);
        message.setChatkey(chatInfo.getChatId());
        message.setClientkey(getClientKey(MessageManager.getInstance().getMaxMessageNo(message.getChatkey()) + 1));

        MessageManager.getInstance().addMsg(message);
        MessageManager.getInstance().notifyMessageChanged(message);

        HttpLaunch.uploadFile(uri, new UploadListener<UpLoadBean>() {
            @Override
            public void onResult(UpLoadBean data) {
                // Handled as in sendFile.
                if (data.getRet() == 0) {
                    jsonObject.addProperty("url", data.getFileurl());
                    message.setContent(jsonObject.toString());
                    message.setMessageInfo(null);
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);

                    if (chatInfo.isChatRoom()) {
                        MessageUtils.msg_send_chatroom_msg(message);
                    } else {
                        if (chatInfo.isGroup()) {
                            MessageUtils.msg_send_group_msg1(message);
                        } else {
                            MessageUtils.msg_send_private_msg1(message);
                        }
                    }
                } else {
                    message.setStatus(3);
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);
                    ToastUtil.toastLongMessage(data.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                message.setStatus(3);
                MessageManager.getInstance().addMsg(message);
                MessageManager.getInstance().notifyMessageChanged(message);
                ToastUtil.toastLongMessage("\u4e0a\u4f20\u5931\u8d25");
            }

            @Override
            public void onProgress(long curSize, long total) {
                jsonObject.addProperty("curSize", curSize);
                message.setContent(jsonObject.toString());
                message.setMessageInfo(null);
                MessageManager.getInstance().notifyMessageChanged(message);
            }
        });

        return message;
    }

    public static Message sendAudio(Uri uri, long duration) {
        String path = FileUtil.getPathFromUri(uri);
        final File file = new File(path);
        String fileName = file.getName();
        long fileSize = HttpLaunch.getFileSize(file);

        final Message message = new Message();

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", "");
        jsonObject.addProperty("width", 100);
        jsonObject.addProperty("height", 100);
        jsonObject.addProperty("size", fileSize);
        // The duration is divided by 1000 using integer division, so 4500 becomes 4. Audio keeps
        // the placeholder 100 x 100 dimensions.
        jsonObject.addProperty("time", duration / 1000);
        jsonObject.addProperty("filename", fileName);
        jsonObject.addProperty("path", path);

        message.setContent(jsonObject.toString());
        message.setMsgtype(2);

        final ChatInfo chatInfo = ChatManagerKit.getInstance().getCurrentChatInfo();
        UserInfo myInfo = UserData.INSTANCE.getUser();

        message.setUid(myInfo.getUid().intValue());
        message.setHeadurl(myInfo.getHeadurl());
        message.setIsSelf(true);
        message.setMsgtime(System.currentTimeMillis() / 1000);
        message.setChatkey(chatInfo.getChatId());
        message.setClientkey(getClientKey(MessageManager.getInstance().getMaxMessageNo(message.getChatkey()) + 1));

        MessageManager.getInstance().addMsg(message);
        MessageManager.getInstance().notifyMessageChanged(message);

        HttpLaunch.uploadFile(uri, new UploadListener<UpLoadBean>() {
            @Override
            public void onResult(UpLoadBean data) {
                // Handled as in sendFile.
                if (data.getRet() == 0) {
                    jsonObject.addProperty("url", data.getFileurl());
                    message.setContent(jsonObject.toString());
                    message.setMessageInfo(null);
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);

                    if (chatInfo.isChatRoom()) {
                        MessageUtils.msg_send_chatroom_msg(message);
                    } else {
                        if (chatInfo.isGroup()) {
                            MessageUtils.msg_send_group_msg1(message);
                        } else {
                            MessageUtils.msg_send_private_msg1(message);
                        }
                    }
                } else {
                    message.setStatus(3);
                    MessageManager.getInstance().addMsg(message);
                    MessageManager.getInstance().notifyMessageChanged(message);
                    ToastUtil.toastLongMessage(data.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                message.setStatus(3);
                MessageManager.getInstance().addMsg(message);
                MessageManager.getInstance().notifyMessageChanged(message);
                ToastUtil.toastLongMessage("\u4e0a\u4f20\u5931\u8d25");
            }

            @Override
            public void onProgress(long curSize, long total) {
                jsonObject.addProperty("curSize", curSize);
                message.setContent(jsonObject.toString());
                message.setMessageInfo(null);
                MessageManager.getInstance().notifyMessageChanged(message);
            }
        });

        return message;
    }

    /**
     * Makes each match of each pattern clickable; a tap opens the matched text through openUrl. A
     * null text leaves tv untouched, an empty list shows plain text, and regexList must not be
     * null.
     */
    public static void handlerLinkText(TextView tv, String text, List<String> regexList) {
        if (text == null) {
            return;
        }
        if (regexList.size() == 0) {
            tv.setText(text);
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        // A ClickableSpan reacts to taps only when the TextView has a movement method installed.
        tv.setMovementMethod(LinkMovementClickMethod.getInstance());

        // Every pattern runs against the original text in list order. A range matched by two
        // patterns therefore gets two clickable spans.
        for (int i = 0; i < regexList.size(); i++) {
            Pattern mPattern = Pattern.compile(regexList.get(i));
            Matcher mMatcher = mPattern.matcher(text);
            while (mMatcher.find()) {
                int start = mMatcher.start();
                int end = mMatcher.end();
                // Captured separately for each match, so each span opens its own text even though
                // all spans share one builder.
                String url = text.substring(start, end);

                builder.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                        ds.setColor(ColorUtils.getColor(R.color.font_blue));
                    }

                    @Override
                    public void onClick(View widget) {
                        openUrl(widget.getContext(), url);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        tv.setLongClickable(false);
        tv.setClickable(false);

        tv.setText(builder);
    }

    public static void openUrl(Context context, String url) {
        // A null or empty url is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // NEW_TASK lets a context that is not an Activity start the viewer. If no app can handle
        // the URI, startActivity throws ActivityNotFoundException.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Delegates to ConversationEvent, as do the next two methods.
     */
    public static List<String> getConversationHeadUrls(Conversation data) {
        return ConversationEvent.getConversationHeadUrls(data);
    }

    public static String getExtraText(Conversation data) {
        return ConversationEvent.getExtraText(data);
    }

    public static void getAtChatMsgNo(Conversation data) {
        ConversationEvent.getAtChatMsgNo(data);
    }

    /**
     * Example with myUid 5 and peer 9. For chatId (5 << 32) + 9, the first subtraction leaves 9;
     * that is greater than 5, so 9 is returned. For chatId (9 << 32) + 5, it leaves (4 << 32) + 5,
     * whose int cast is 5; since 5 >= 5, the second step runs.
     */
    public static int getOtherId(long chatId, long myUid) {
        // a private chat id packs both user ids into one long
        int temp = (int) (chatId - (myUid << 32));
        if (myUid >= temp) {
            // Subtraction binds before the shift, so this is (chatId - myUid) >> 32. That is the
            // high half, 9 in the second example.
            temp = (int) (chatId - myUid >> 32);
        }
        return temp;
    }

    public static boolean isGroup(long chatId) {
        // A packed id with a positive high half is at least 2^32, so it returns false. An id
        // exactly equal to Integer.MAX_VALUE also returns false.
        return chatId < Integer.MAX_VALUE;
    }

}
