package com.solrenor.im.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.solrenor.lib.FUIKit;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The system clipboard: copying text, and the inviter's FID in a copied invite link ("...fid=42").
 */
public class ClipboardUtil {
    /**
     * Takes the first run of digits after "fid=". For example, "...invite?fid=42&x=1" gives "42".
     */
    private static final Pattern INVITE_FID = Pattern.compile("fid=(\\d+)");

    public static void copyText(String text) {
        copy(text, "text");
    }

    public static void copy(String text, String label) {
        ClipboardManager clipboard = (ClipboardManager) FUIKit.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
    }

    /**
     * The FID in the invite link on the clipboard, "" when there is none.
     */
    public static String getClipBoardInviteFid(Context context) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // Only the first clip item is read, and only when it holds text.
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                Matcher matcher = INVITE_FID.matcher(clip.getItemAt(0).getText());
                // find, not matches, since the link may carry other text around fid.
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (RuntimeException e) {
            // A runtime failure reading the clipboard is logged and treated as no FID.
            e.printStackTrace();
        }
        return "";
    }
}
