// Stand-in for GSYVideoPlayer's PlayerFactory: the player manager class the stand-in player uses
// (IJK unless set).
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends BasePlayerManager> playManager = IjkPlayerManager.class;

    public static void setPlayManager(Class<? extends BasePlayerManager> manager) {
        playManager = manager;
    }

    public static BasePlayerManager getPlayManager() {
        try {
            return playManager.newInstance();
        } catch (ReflectiveOperationException e) {
            return new IjkPlayerManager();
        }
    }
}
