// Stand-in for the Agora voice-call wrapper (com.chat.agora): joins and leaves one channel (the chat
// key) and tells which; no audio is carried.
package com.chat.agora;

import android.content.Context;
import android.util.Log;

public class AgoraManager {
    private static final AgoraManager instance = new AgoraManager();
    private long channel;
    private int uid;

    public static AgoraManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }

    public void joinChannel(String token, long channel, int uid) {
        this.channel = channel;
        this.uid = uid;
        Log.i("AgoraManager", "joined channel " + channel + " as " + uid);
    }

    public void leaveChannel() {
        if (channel != 0) {
            Log.i("AgoraManager", "left channel " + channel);
        }
        channel = 0;
    }
}
