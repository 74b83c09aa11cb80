// Stand-in for GSYVideoPlayer's Exo2 player manager (see com.shuyu.gsyvideoplayer.player.BasePlayerManager);
// ExoSourceManager beside it makes the ExoPlayer source where a real ExoPlayer is used.
package tv.danmaku.ijk.media.exo2;

import com.shuyu.gsyvideoplayer.player.BasePlayerManager;

public class Exo2PlayerManager extends BasePlayerManager {
}
