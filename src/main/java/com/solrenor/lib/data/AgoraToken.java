package com.solrenor.lib.data;

/**
 * Reply of IMTools.getAgoraToken: ret 0 and the voice channel token.
 */
public class AgoraToken {
    /**
     * ret 0 means success; only then does token hold the channel token.
     */
    private int ret;
    private String token;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
