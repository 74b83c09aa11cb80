/*
 * Holds a media message's remote URL, local file paths and dimensions, and fetches that media to
 * local storage. downloadFile, downloadImage and downloadVideo each save getUrl() with OkGo into
 * the file named by getDataPath(). Each skips the network when that file already exists, and
 * relays progress, success or failure to an FIMDownloadCallback. They differ in whether results
 * are posted through BackgroundTasks to the UI thread. downloadSnapshot builds a JPEG cover for a
 * video on a new thread, and downloadVideo starts it after its download succeeds. setDataPath must
 * be called before downloadFile, downloadImage or downloadVideo, because a null path makes new
 * File throw.
 */
package com.solrenor.lib.entity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.FIMDownloadCallback;
import com.solrenor.lib.data.ProgressInfo;
import com.solrenor.lib.utils.FIMConstants;
import com.solrenor.lib.utils.FileUtil;
import com.solrenor.lib.utils.Global;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MessageInfo {

    /**
     * Another local copy of the media. downloadSnapshot reads it in preference to dataPath
     * whenever a file exists at this path.
     */
    public String path;
    /**
     * Local destination file for all three downloaders. Its parent directory and name become the
     * OkGo FileCallback target.
     */
    private String dataPath;
    private int status;
    private long time;
    private String url;
    private long size;
    private int width;
    private int height;
    /**
     * Set by downloadSnapshot to the cached cover JPEG path once the cover exists or has been
     * written.
     */
    private String coverImgPath;
    private long curSize;
    private boolean isDownload = false;
    private String filename;
    /**
     * Only downloadVideo stores a callback here, and its OkGo handlers read this field rather than
     * their argument.
     */
    private FIMDownloadCallback callback;

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FIMDownloadCallback getCallback() {
        return callback;
    }

    public void setCallback(FIMDownloadCallback callback) {
        this.callback = callback;
    }

    public String getCoverImgPath() {
        return coverImgPath;
    }

    public void setCoverImgPath(String coverImgPath) {
        this.coverImgPath = coverImgPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public long getCurSize() {
        return curSize;
    }

    public void setCurSize(long curSize) {
        this.curSize = curSize;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    /**
     * An empty or null URL returns at once without calling cb, so the caller gets no success or
     * error.
     */
    public void downloadFile(final FIMDownloadCallback cb) {
        if (TextUtils.isEmpty(getUrl())) return;
        String localFile = getDataPath();
        File file = new File(localFile);
        // An existing file is treated as complete and cb is notified of success. The setDataPath call
        // here stores the same value it just read.
        if (file.exists()) {
            setDataPath(localFile);
            if (cb != null) {
                cb.onSuccess();
            }
            return;
        }
        String dir = file.getParent();
        String filename = file.getName();
        // Tagging the request with its URL lets it be looked up or cancelled by that URL through
        // OkGo. FileCallback writes the body to dir/filename, which is the dataPath file.
        OkGo.<File>get(getUrl()).tag(getUrl()).execute(new FileCallback(dir, filename) {
            @Override
            public void onSuccess(Response<File> response) {
                // A response without a body produces neither success nor error, so cb hears
                // nothing in that case.
                if (response != null && response.body() != null) {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                if (cb != null) {
                    // Here cb runs straight from the OkGo callback, without the runOnUiThread hop
                    // that downloadImage uses.
                    cb.onError(response.code(), response.getException().toString());
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Log.e("ChatAudio", "totalSize = " + progress.totalSize + " fraction=" + progress.fraction);
                if (cb != null) {
                    // Every Progress field is copied into a ProgressInfo, so callbacks receive the
                    // library's own type rather than OkGo's Progress.
                    ProgressInfo info = new ProgressInfo();
                    info.setCurrentSize(progress.currentSize);
                    info.setFileName(progress.fileName);
                    info.setFilePath(progress.filePath);
                    info.setFolder(progress.folder);
                    info.setFraction(progress.fraction);
                    info.setPriority(progress.priority);
                    info.setSpeed(progress.speed);
                    info.setTotalSize(progress.totalSize);
                    info.setStatus(progress.status);
                    info.setUrl(progress.url);
                    cb.onProgress(info);
                }
            }
        });
    }

    public void downloadImage(final FIMDownloadCallback callback) {
        // As in downloadFile, an empty URL returns without notifying callback.
        if (TextUtils.isEmpty(getUrl())) return;
        // fullPath is final so the anonymous callback can store it back through setDataPath on
        // success.
        final String fullPath = getDataPath();
        File file = new File(fullPath);
        if (file.exists()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        String dir = file.getParent();
        String filename = file.getName();
        OkGo.<File>get(getUrl()).tag(getUrl()).execute(new FileCallback(dir, filename) {
            @Override
            public void onSuccess(Response<File> response) {
                if (response != null && response.body() != null) {
                    Log.i("ChatAudio", response.body().getPath());
                    setDataPath(fullPath);
                    if (callback != null) {
                        // Success, error and progress are each posted through
                        // BackgroundTasks.runOnUiThread. This is the only downloader whose
                        // callbacks are all routed that way.
                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(final Response<File> response) {
                super.onError(response);
                if (callback != null) {
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(response.code(), response.getException().toString());
                        }
                    });
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Log.e("ChatAudio", "totalSize = " + progress.totalSize + " fraction=" + progress.fraction);
                if (callback != null) {
                    // info is final so the posted Runnable can read it after this method returns.
                    final ProgressInfo info = new ProgressInfo();
                    info.setCurrentSize(progress.currentSize);
                    info.setFileName(progress.fileName);
                    info.setFilePath(progress.filePath);
                    info.setFolder(progress.folder);
                    info.setFraction(progress.fraction);
                    info.setPriority(progress.priority);
                    info.setSpeed(progress.speed);
                    info.setTotalSize(progress.totalSize);
                    info.setStatus(progress.status);
                    info.setUrl(progress.url);
                    BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(info);
                        }
                    });
                }
            }
        });
    }

    public void downloadSnapshot(final FIMDownloadCallback cb) {
        // The cover name depends only on the URL's MD5. Two MessageInfo objects with the same URL
        // therefore share one cached JPEG under IMAGE_DOWNLOAD_DIR.
        final String filename = Global.md5(getUrl()) + ".jpeg";
        final String path = FIMConstants.IMAGE_DOWNLOAD_DIR + filename;
        File file = new File(path);
        // A cached cover returns success synchronously on the caller's thread, without the 100 ms
        // delayed post used below.
        if (file.exists()) {
            setCoverImgPath(path);
            if (cb != null) {
                cb.onSuccess();
            }
            return;
        }

        // Frame extraction and JPEG writing run on a new plain thread. Results come back through
        // BackgroundTasks.postDelayed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String localFileName = getDataPath();
                // The path field takes priority over dataPath when a file exists there. This lets
                // a local original be used before any download.
                if (FileUtil.isFileExists(getPath())) {
                    localFileName = getPath();
                }
                Bitmap bitmap = getVideoThumbnail(localFileName, getWidth(), getHeight(), MediaStore.Images.Thumbnails.MINI_KIND);
                // A missing frame and a failed write both report code 100 with message "fail". In
                // that case coverImgPath stays unchanged.
                if (bitmap == null || bitmap2File(bitmap, path) == null) {
                    BackgroundTasks.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cb != null) {
                                cb.onError(100, "fail");
                            }
                        }
                    }, 100);
                    return;
                }
                // coverImgPath is set on the worker thread, before the success post runs 100 ms
                // later.
                setCoverImgPath(path);
                BackgroundTasks.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.onSuccess();
                        }
                    }
                }, 100);
            }
        }).start();
    }

    public static Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {

        // This returns null when Android cannot extract a frame, and the null passes straight back
        // to the caller.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);

        if (bitmap != null && width > 0 && height > 0) {
            // The width and height must be positive, so a MessageInfo whose size was never set
            // keeps the unscaled frame.
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        }
        // After scaling, OPTIONS_RECYCLE_INPUT has recycled the unscaled frame, so only the
        // returned bitmap is usable.
        return bitmap;
    }

    public static String bitmap2File(Bitmap bitmap, String filename) {
        // Any existing file at this path is deleted and then fully rewritten.
        File f = new File(filename);
        if (f.exists()) {
            f.delete();
        }

        try {
            FileOutputStream out = new FileOutputStream(f);
            // Encodes at JPEG quality 100. The file is named by the caller, and downloadSnapshot
            // uses a .jpeg suffix.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            // Returns null on an IOException; downloadSnapshot treats that as failure. On success
            // it returns the absolute path.
            return null;
        }
        return f.getAbsolutePath();
    }

    public void downloadVideo(final FIMDownloadCallback cb) {
        // The callback is stored before the URL check, so even an early return replaces any
        // earlier callback.
        setCallback(cb);
        if (TextUtils.isEmpty(getUrl())) return;
        final String fullPath = getDataPath();
        File file = new File(fullPath);
        if (file.exists()) {
            // When the file already exists, success is reported without building a cover; only a
            // fresh download triggers downloadSnapshot.
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }

        String dir = file.getParent();
        String filename = file.getName();
        OkGo.<File>get(getUrl()).tag(getUrl()).execute(new FileCallback(dir, filename) {
            @Override
            public void onSuccess(Response<File> response) {
                if (response != null && response.body() != null) {
                    Log.i("ChatAudio", response.body().getPath());
                    setDataPath(fullPath);
                    // Handlers read the callback field at the time each event arrives. A later
                    // setCallback therefore redirects progress and results of a download still in
                    // flight.
                    if (callback != null) {
                        callback.onSuccess();
                    }

                    // Builds the video cover after the download with no callback, so only
                    // coverImgPath shows the outcome.
                    downloadSnapshot(null);
                }
            }

            @Override
            public void onError(Response<File> response) {
                super.onError(response);
                if (callback != null) {
                    callback.onError(response.code(), response.getException().toString());
                }
            }

            @Override
            public void downloadProgress(Progress progress) {
                super.downloadProgress(progress);
                Log.e("ChatAudio", "totalSize = " + progress.totalSize + " fraction=" + progress.fraction);
                if (callback != null) {
                    ProgressInfo info = new ProgressInfo();
                    info.setCurrentSize(progress.currentSize);
                    info.setFileName(progress.fileName);
                    info.setFilePath(progress.filePath);
                    info.setFolder(progress.folder);
                    info.setFraction(progress.fraction);
                    info.setPriority(progress.priority);
                    info.setSpeed(progress.speed);
                    info.setTotalSize(progress.totalSize);
                    info.setStatus(progress.status);
                    info.setUrl(progress.url);
                    callback.onProgress(info);
                }
            }
        });
    }
}
