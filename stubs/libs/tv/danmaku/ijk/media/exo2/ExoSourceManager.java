// Stand-in for GSYVideoPlayer's Exo2 source manager (tv.danmaku.ijk.media.exo2.ExoSourceManager):
// makes an ExoPlayer MediaSource for a URL with the served ExoPlayer. Only the members the app calls.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExoSourceManager {
    private final Context context;
    private final Map<String, String> headers;

    private ExoSourceManager(Context context, Map<String, String> headers) {
        this.context = context.getApplicationContext();
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public static ExoSourceManager newInstance(Context context, Map<String, String> headers) {
        return new ExoSourceManager(context, headers);
    }

    /** A progressive source read over HTTP with the headers given; no cache is kept. */
    public MediaSource getMediaSource(String dataSource, boolean preview, boolean cacheEnable, boolean isLooping,
                                      File cacheDir, String overrideExtension) {
        // Ignores preview, cacheEnable, isLooping, cacheDir and overrideExtension; GSYVideoPlayer
        // uses them for caching and stream type.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers);
        return new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context, http))
                .createMediaSource(MediaItem.fromUri(dataSource == null ? "" : dataSource));
    }
}
