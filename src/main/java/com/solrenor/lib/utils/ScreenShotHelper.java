/*
 * get creates the single instance and registers its observer on the gallery's images once. Each
 * change notification runs checkLatest on the main thread. checkLatest reads the newest image by
 * date added and reports it to the current listener only when it is new and its path, or else its
 * name, contains "screenshot".
 */
package com.solrenor.lib.utils;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.solrenor.lib.FUIKit;

/**
 * Tells its listener when a screenshot lands in the gallery (a new image whose path or name holds
 * "screenshot"), with the image's path.
 */
public class ScreenShotHelper {

    public interface OnScreenShotListener {
        void onShot(String data);
    }

    private static ScreenShotHelper instance;
    private OnScreenShotListener listener;
    /**
     * Id of the newest image already checked; -1 before any check.
     */
    private long lastImageId = -1;

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatest();
        }
    };

    public static ScreenShotHelper get() {
        if (instance == null) {
            instance = new ScreenShotHelper();
            FUIKit.getApplicationContext().getContentResolver().registerContentObserver(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, instance.observer);
        }
        return instance;
    }

    public void setScreenShotListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    private void checkLatest() {
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        try (Cursor cursor = FUIKit.getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // Several notifications for one insert find the same newest id and stop here.
            if (cursor == null || !cursor.moveToFirst() || cursor.getLong(0) == lastImageId) {
                return;
            }
            // Recorded before the name test, so a non-screenshot image is not checked again.
            lastImageId = cursor.getLong(0);
            String path = cursor.getString(1);
            // Falls back to the display name when the path column is null; the listener still gets
            // the path, which may then be null.
            String name = path != null ? path : cursor.getString(2);
            if (listener != null && name != null && name.toLowerCase().contains("screenshot")) {
                listener.onShot(path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
