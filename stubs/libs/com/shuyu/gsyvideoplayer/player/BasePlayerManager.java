// Stand-in for GSYVideoPlayer's player managers' base: opens a URL for the stand-in player. It plays
// nothing; an address with a scheme (http, https, rtmp, rtsp, file) counts as playable.
package com.shuyu.gsyvideoplayer.player;

import android.net.Uri;

public abstract class BasePlayerManager {
    public boolean prepare(String url) {
        if (url == null || url.trim().isEmpty()) return false;
        Uri uri = Uri.parse(url.trim());
        return uri.getScheme() != null && uri.getPath() != null && !uri.getPath().isEmpty();
    }
}
