/*
 * Works with the folders in FIMConstants: initPath creates them, getPathFromUri may copy picked
 * content into the file folder, and openFileByPath hands a local file to another app. The other
 * members are plain checks and formatting.
 */
package com.solrenor.lib.utils;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.solrenor.lib.FUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Local files of the chat: the download folders, paths behind picked Uris, sizes, opening a file.
 */
public class FileUtil {

    /**
     * mkdirs also creates the shared parent folder and does nothing for a folder that already
     * exists.
     */
    public static void initPath() {
        new File(FIMConstants.IMAGE_DOWNLOAD_DIR).mkdirs();
        new File(FIMConstants.VIDEO_DOWNLOAD_DIR).mkdirs();
        new File(FIMConstants.FILE_DOWNLOAD_DIR).mkdirs();
    }

    /**
     * The file behind a Uri: a file Uri's path, a media item's data column, or else a copy of the
     * content in the file download folder.
     */
    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri without a scheme is taken as a plain path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = FUIKit.getApplicationContext().getContentResolver();
        String name = "file";
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The data column is used only if it names a file that exists; otherwise the
                // content is copied.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                // The display name, when given, names the copy; otherwise the copy is named
                // "file".
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0 && cursor.getString(display) != null) {
                    name = cursor.getString(display);
                }
            }
        } catch (RuntimeException e) {
            // A failed query still falls through to copying, under the default name.
            e.printStackTrace();
        }
        // The millisecond prefix keeps repeated picks of the same name apart, e.g.
        // "<millis>_report.pdf".
        File copy = new File(FIMConstants.FILE_DOWNLOAD_DIR, System.currentTimeMillis() + "_" + name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null when the content cannot be opened or written.
            return null;
        }
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }

    /**
     * A byte count as B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB".
     */
    public static String FormetFileSize(long size) {
        // "#.##" keeps at most two decimals and drops trailing zeros: 1100 bytes gives "1.07KB"
        // and 1048576 gives "1MB".
        DecimalFormat format = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Opens the file in an app that views its type (shared through the app's FileProvider).
     */
    public static void openFileByPath(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // Lower-cased so an upper-case extension still matches the MIME table.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        // The authority must match a FileProvider declared for the app under its package name plus
        // ".fileprovider".
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The receiving app gets read access to the Uri; NEW_TASK lets a non-activity context
        // start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.toastShortMessage("没有可以打开该文件的应用");
        }
    }

    public static Uri getUriFromPath(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
