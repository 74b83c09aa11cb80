/*
 * Reads the emoji list from assets when loadFaceFiles runs and keeps it in three shared static
 * structures: a flat list, per-tab lists and a map from "[name]" token to Emoji. The lookups
 * getEmoji, isFaceChar and getEmojiListByTab read these structures, so they find nothing until
 * loading has run. handlerEmojiText finds each bracketed token with a regex, asks getEmoji for its
 * bitmap and covers the token's characters with an ImageSpan sized from the text view. Reloading
 * clears and refills all three under a lock on the flat list; the readers do not take that lock.
 */
package com.solrenor.lib.fim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.Emoji;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The emoji set listed in assets/emoji/emoji.txt (lines "tab,[name],image file"), and drawing its
 * "[name]" tokens as images inside text.
 */
public class FaceManager {
    /**
     * Matches the shortest non-blank run between brackets, so "[a][b]" yields two tokens and "[a
     * b]" none; group() includes the brackets, matching the map keys.
     */
    private static final Pattern FACE = Pattern.compile("\\[(\\S+?)\\]");
    private static final ArrayList<Emoji> emojiList = new ArrayList<>();
    private static final List<List<Emoji>> tabs = new ArrayList<>();
    /**
     * Keys are the full "[name]" text; a later line with the same token replaces the earlier entry
     * here while both stay in the lists.
     */
    private static final Map<String, Emoji> emojiMap = new HashMap<>();

    public static void loadFaceFiles() {
        Context context = FUIKit.getApplicationContext();
        // Clearing first makes each call a full reload rather than an append.
        synchronized (emojiList) {
            emojiList.clear();
            tabs.clear();
            emojiMap.clear();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("emoji/emoji.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    // Example: "0,[smile],smile.png" gives tab 0, token "[smile]", desc "smile"
                    // and icon emoji/smile.png; lines with fewer than three fields are skipped.
                    String[] fields = line.trim().split(",");
                    if (fields.length < 3) {
                        continue;
                    }
                    Emoji emoji = new Emoji();
                    emoji.setFilter(fields[1]);
                    // desc drops the first and last characters of the token; a token field shorter
                    // than two characters makes substring throw, which the outer catch takes,
                    // ending the read.
                    emoji.setDesc(fields[1].substring(1, fields[1].length() - 1));
                    // A missing image does not stop loading: loadAsset returns null, the emoji is
                    // kept without an icon, and getEmoji then returns null for it.
                    emoji.setIcon(loadAsset(context, "emoji/" + fields[2]));
                    // A non-numeric tab throws here and a negative one throws at tabs.get; either
                    // ends the whole read, keeping the lines loaded before it.
                    int tab = Integer.parseInt(fields[0]);
                    // Pads with empty lists so tab numbers may arrive in any order or skip values;
                    // a first line for tab 3 creates tabs 0 to 3.
                    while (tabs.size() <= tab) {
                        tabs.add(new ArrayList<Emoji>());
                    }
                    tabs.get(tab).add(emoji);
                    emojiList.add(emoji);
                    emojiMap.put(emoji.getFilter(), emoji);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static Bitmap loadAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the live shared list, not a copy, so callers see reloads, and any change they make
     * alters the set.
     */
    public static ArrayList<Emoji> getEmojiList() {
        return emojiList;
    }

    /**
     * The text forms ("[name]") of one tab's faces.
     */
    public static List<String> getEmojiListByTab(int tab) {
        List<String> filters = new ArrayList<>();
        // An out-of-range tab gives an empty list rather than an exception.
        if (tab >= 0 && tab < tabs.size()) {
            for (Emoji emoji : tabs.get(tab)) {
                filters.add(emoji.getFilter());
            }
        }
        return filters;
    }

    /**
     * The image of a "[name]" token, null when the token is no emoji.
     */
    public static Bitmap getEmoji(String filter) {
        Emoji emoji = emojiMap.get(filter);
        return emoji == null ? null : emoji.getIcon();
    }

    public static boolean isFaceChar(String text) {
        return emojiMap.containsKey(text);
    }

    /**
     * Shows the text with its emoji tokens as images at the view's text size; typing keeps the
     * cursor where it was (for an input field).
     */
    public static void handlerEmojiText(TextView textView, String text, boolean typing) {
        if (textView == null || text == null) {
            return;
        }
        // setText moves the cursor, so the old position is saved and later restored, clamped to
        // the new text's length in case it is shorter.
        int selection = textView.getSelectionStart();
        textView.setText(emojiText(textView, text));
        if (typing && textView instanceof EditText && selection >= 0) {
            ((EditText) textView).setSelection(Math.min(selection, textView.length()));
        }
    }

    /**
     * The same for one-line titles and previews: line breaks become spaces.
     */
    public static void handlerTitleEmojiText(TextView textView, String text, boolean typing) {
        handlerEmojiText(textView, text == null ? null : text.replace('\n', ' '), typing);
    }

    private static CharSequence emojiText(TextView textView, String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Icons are drawn square at 1.2 times the text size; with 14 px text that is 16.8,
        // truncated to 16 px.
        int size = (int) (textView.getTextSize() * 1.2f);
        Matcher matcher = FACE.matcher(text);
        while (matcher.find()) {
            Bitmap bitmap = getEmoji(matcher.group());
            // Bracketed text that is not a known token stays as plain text.
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(textView.getResources(), bitmap);
                drawable.setBounds(0, 0, size, size);
                // The span covers the whole token including brackets, so the characters remain in
                // the text and reading it back gives "[name]".
                builder.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
