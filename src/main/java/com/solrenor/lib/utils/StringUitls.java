package com.solrenor.lib.utils;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers: a link's query values and the links in a message.
 */
public class StringUitls {
    /**
     * A match stops at a space or any non-ASCII character, since \w here is ASCII only. A trailing
     * comma or period stays part of the link.
     */
    private static final Pattern URL = Pattern.compile("https?://[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+");

    /**
     * The value of one query parameter of a link, null when it has none.
     */
    public static String getQueryVariable(String url, String name) {
        // Opaque addresses such as mailto: make getQueryParameter throw. They are treated as
        // having no value.
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }

    /**
     * The http and https links in the text, in order.
     */
    public static List<String> getUrlFromText(String text) {
        List<String> urls = new ArrayList<>();
        // Null text gives an empty list, never null.
        if (text != null) {
            Matcher matcher = URL.matcher(text);
            while (matcher.find()) {
                urls.add(matcher.group());
            }
        }
        return urls;
    }
}
