// Stand-in for GSYVideoPlayer's CacheFactory: holds the cache manager class; the stand-in player keeps
// no cache.
package com.shuyu.gsyvideoplayer.cache;

public class CacheFactory {
    private static Class<?> cacheManager = ProxyCacheManager.class;

    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }
}
