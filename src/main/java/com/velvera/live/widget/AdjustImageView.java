/*
 * Image view that sizes itself to the picture it shows. loadImage looks for a bitmap cached under
 * Global.md5 of the URL. On a miss, getImgWH downloads and decodes the image on a new thread and
 * posts updateImage to the UI thread. updateImage sets the layout size from the bitmap, either its
 * own pixels or scaled to maxWidth with the aspect ratio kept. URLs ending in jpg, jpeg or png are
 * then shown directly and cached; other URLs are handed to ImageLoadUtil to load into the view.
 */
package com.velvera.live.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.solrenor.lib.BackgroundTasks;
import com.solrenor.lib.utils.Global;
import com.solrenor.lib.utils.ImageLoadUtil;
import com.solrenor.lib.utils.LruImageCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 自适应图片render
 */
public class AdjustImageView extends AppCompatImageView {
    public AdjustImageView(Context context) {
        super(context);
    }

    public AdjustImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadImage(String url) {
        Bitmap bm = LruImageCache.getBitmap(Global.md5(url));
        if (bm != null) {
            updateImage(url, bm);
        } else {
            getImgWH(url);
        }
    }

    /**
     * 0 means no limit, so the view takes the bitmap's own pixel size.
     */
    int maxWidth = 0;

    /**
     * Overrides ImageView's setMaxWidth without calling super, so the value only drives the sizing
     * in updateImage.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void updateImage(String url, Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        ViewGroup.LayoutParams layoutParams = AdjustImageView.this.getLayoutParams();
        // Before the view has params, WRAP_CONTENT LinearLayout params are created so width and
        // height can be set on them.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (maxWidth != 0) {
            layoutParams.width = maxWidth;
            // Example: maxWidth 300 and a 600x400 bitmap give radio 0.5, so the view becomes
            // 300x200.
            float radio = maxWidth / (float) w;
            layoutParams.height = (int) (h * radio);
        } else {
            layoutParams.width = w;
            layoutParams.height = h;
        }
        AdjustImageView.this.setLayoutParams(layoutParams);
        // For other URLs, the decoded bitmap is used only for sizing and is not cached, so the
        // next loadImage for that URL downloads it again.
        if (isImage(url)) {
            AdjustImageView.this.setImageBitmap(bitmap);
            LruImageCache.put(Global.md5(url), bitmap);
        } else {
            // Skipped once the hosting Activity is destroyed; the cast requires the view's context
            // to be an Activity.
            if (!ImageLoadUtil.isDestroyed((Activity) getContext())) {
                ImageLoadUtil.load(AdjustImageView.this, url);
            }
        }
    }

    public boolean isImage(String url) {
        // A case-sensitive test on the end of the whole URL, so a trailing query string or ".JPG"
        // gives false.
        if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png")) {
            return true;
        }
        return false;
    }

    /**
     * Downloads and decodes the whole image to learn its size; network or decode failures are
     * printed and leave the view unchanged.
     */
    public void getImgWH(String imgUrl) {
        new Thread(() -> {
            try {
                URL url = new URL(imgUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                Bitmap bm = BitmapFactory.decodeStream(is);
                is.close();
                conn.disconnect();
                if (bm != null) {
                    // updateImage changes layout params and the shown bitmap, so it must run on
                    // the UI thread.
                    BackgroundTasks.getInstance().runOnUiThread(() -> updateImage(imgUrl, bm));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
