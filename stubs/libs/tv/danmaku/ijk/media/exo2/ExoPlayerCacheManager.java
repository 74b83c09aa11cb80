// Stand-in for GSYVideoPlayer's Exo2 cache manager (a name for CacheFactory; nothing is cached).
package tv.danmaku.ijk.media.exo2;

public class ExoPlayerCacheManager {
}
