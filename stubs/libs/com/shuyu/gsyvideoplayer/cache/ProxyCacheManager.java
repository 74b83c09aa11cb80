// Stand-in for GSYVideoPlayer's proxy cache manager (a name for CacheFactory; nothing is cached).
package com.shuyu.gsyvideoplayer.cache;

public class ProxyCacheManager {
}
