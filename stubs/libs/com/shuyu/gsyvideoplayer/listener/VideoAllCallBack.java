// Stand-in for GSYVideoPlayer's VideoAllCallBack: the states the stand-in player reports.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url);

    void onPlayError(String url);
}
