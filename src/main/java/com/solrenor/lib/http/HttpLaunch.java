/*
 * Builds a multipart upload of a local file and returns it as an Rx Observable that works on the
 * io scheduler and delivers on the main thread. The file's body is wrapped so each chunk written
 * to the network posts a progress callback to the main handler. The callback form subscribes
 * itself and forwards onNext and onError to the UploadListener, while the Observable form passes
 * no listener and so reports no progress. Nothing is sent until the Observable is subscribed.
 */
package com.solrenor.lib.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solrenor.lib.FUIKit;
import com.solrenor.lib.data.UserData;
import com.solrenor.lib.http.api.Apis;
import com.solrenor.lib.http.api.been.UpLoadBean;
import com.solrenor.lib.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads to the IM server's /upload/upload.php (the sender's uid and the file as multipart parts)
 * and small file helpers.
 */
public class HttpLaunch {

    /**
     * The caller must subscribe for the upload to start; with a null listener, the progress posts
     * are skipped.
     */
    public static Observable<UpLoadBean> uploadFile(Uri uri) {
        return upload(uri, null);
    }

    /**
     * Uploads the file behind the Uri; the listener hears the progress, then the server's answer
     * or the error, on the main thread.
     */
    public static void uploadFile(Uri uri, final UploadListener<UpLoadBean> listener) {
        // The subscription is not kept; onCompleted does nothing, since onNext already carried the
        // answer.
        upload(uri, listener).subscribe(new Observer<UpLoadBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only the throwable's message reaches the listener, and that message may be null.
                listener.onError(e.getMessage());
            }

            @Override
            public void onNext(UpLoadBean data) {
                listener.onResult(data);
            }
        });
    }

    private static Observable<UpLoadBean> upload(Uri uri, final UploadListener<UpLoadBean> listener) {
        // The Uri must resolve to a file path; the File itself is read when the body is written,
        // not here.
        File file = new File(FileUtil.getPathFromUri(uri));
        final RequestBody content = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // Delegates type and length to the file body and only intercepts writing, so the multipart
        // part still declares the real size.
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return content.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return content.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long written;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Counts after the bytes are passed on; for a 100 KB file written in 8 KB
                        // chunks the listener hears 8192, 16384 and so on up to 98304, then 102400
                        // of 102400.
                        super.write(source, byteCount);
                        written += byteCount;
                        // Copied to a final local because the posted Runnable runs later, when
                        // written may have grown.
                        final long now = written;
                        if (listener != null) {
                            FUIKit.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onProgress(now, total);
                                }
                            });
                        }
                    }
                });
                // Flushing the counting buffer pushes its last bytes into the real sink; without
                // it the tail of the file would stay buffered.
                content.writeTo(counting);
                counting.flush();
            }
        };
        // Sends uid "0" when no user is logged in; this part precedes the file part.
        MultipartBody.Part uid = MultipartBody.Part.createFormData("uid", UserData.INSTANCE.getUser() == null ? "0" : "" + UserData.INSTANCE.getUid());
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), counted);
        return RetrofitMgr.getRetrofit().create(Apis.class).uploadPicData(Arrays.asList(uid, part))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static long getFileSize(File file) {
        // A null or missing file counts as size 0.
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * The picture behind the Uri, null when it does not decode.
     */
    public static Bitmap getBitmapFromUri(Uri uri) {
        try (InputStream in = FUIKit.getApplicationContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
