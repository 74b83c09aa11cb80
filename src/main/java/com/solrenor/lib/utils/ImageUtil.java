package com.solrenor.lib.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.solrenor.lib.BackgroundTasks;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images by URL, kept as files named by the MD5 of the URL in the image download folder; screen
 * shots and saving to the gallery.
 */
public class ImageUtil {

    /**
     * The name is the MD5 of the full URL, so URLs that differ only in the query get separate
     * files; LruImageCache keys URLs the same way.
     */
    private static File cacheFile(String url) {
        return new File(FIMConstants.IMAGE_DOWNLOAD_DIR, Global.md5(url));
    }

    /**
     * The image already downloaded for this URL, or null.
     */
    public static Bitmap getBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        File file = cacheFile(url);
        // Decodes on the calling thread; a file that is not a decodable image gives null.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /**
     * Downloads the image into its file on a worker thread; the callback (may be null) gets the
     * bitmap on the main thread, and nothing when the download fails.
     */
    public static void downImage(final String url, final ImageCallback<? super Bitmap> callback) {
        if (url == null || url.isEmpty()) {
            return;
        }
        BackgroundTasks.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                // The download goes to a .part file that is renamed only once complete, so
                // getBitmap never reads a half-written image.
                File part = new File(file.getPath() + ".part");
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        connection.disconnect();
                    }
                    // The folder is made again so the rename has somewhere to land.
                    file.getParentFile().mkdirs();
                    part.renameTo(file);
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    // A file that does not decode gets no callback.
                    if (bitmap != null && callback != null) {
                        BackgroundTasks.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure removes the partial file, and the callback is not called.
                    part.delete();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Saves what the activity shows to the gallery; false when it could not be saved.
     */
    public static boolean shotScreen(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // A view that is not laid out yet has nothing to draw.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        // Full-size ARGB_8888 costs 4 bytes a pixel, so 1080x2400 takes 10,368,000 bytes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveImageToGallery(bitmap);
    }

    public static boolean saveImageToGallery(Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(
                com.solrenor.lib.FUIKit.getApplicationContext().getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        // insertImage returns null when the insert fails.
        return uri != null;
    }
}
