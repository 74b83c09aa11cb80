// Stand-in for GSYVideoPlayer's IJK player manager (see BasePlayerManager).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager extends BasePlayerManager {
}
