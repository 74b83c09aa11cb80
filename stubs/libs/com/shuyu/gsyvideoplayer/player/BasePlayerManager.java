// Stand-in for GSYVideoPlayer's player managers' base: opens a URL for the stand-in player. It decodes
// nothing; an address counts as playable when its stream can be opened and read (off the main thread).
package com.shuyu.gsyvideoplayer.player;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class BasePlayerManager {
    public boolean prepare(String url) {
        if (url == null || url.trim().isEmpty()) return false;
        try {
            URLConnection connection = new URL(url.trim()).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return in.read() >= 0;
            }
        } catch (IOException e) {
            return false;
        }
    }
}
