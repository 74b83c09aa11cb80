/*
 * Shows an image fetched by URL inside a card with adjustable size and corner radius, with a
 * spinner while loading. setUrl checks LruImageCache first and downloads only on a miss.
 * currentUrl holds the last requested URL, so a download that finishes after a newer setUrl call
 * still fills the cache but leaves the displayed image alone.
 */
package com.solrenor.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.solrenor.R;
import com.solrenor.lib.utils.ImageCallback;
import com.solrenor.lib.utils.ImageUtil;
import com.solrenor.lib.utils.LruImageCache;

/**
 * 网络图片控件
 */
public class NetImageView extends RelativeLayout {

    private ProgressBar progressBar;
    private ImageView imageView;
    private CardView cardView;
    private RelativeLayout netLayout;
    /**
     * Written on every setUrl call, null and empty ones included, and read by pending download
     * callbacks to tell whether their result is still wanted.
     */
    private String currentUrl;

    public NetImageView(Context context) {
        super(context);
        init();
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NetImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        View view = inflate(getContext(), R.layout.netimage, this);
        progressBar = view.findViewById(R.id.netProgress);
        imageView = view.findViewById(R.id.netImage);
        cardView = view.findViewById(R.id.netCardView);
        netLayout = view.findViewById(R.id.netLayout);
    }

    public void setUrl(String url,boolean showProgress){
        currentUrl = url;
        // A null or empty URL clears the image without downloading; showProgress matters only
        // here, as the other branches set the spinner themselves.
        if(url == null || url.isEmpty()){
            if(showProgress){
                progressBar.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(INVISIBLE);
            }
            imageView.setImageBitmap(null);
        } else {
            //查找缓存
            Bitmap bitmap = LruImageCache.getBitmapByUrl(url);
            if(bitmap == null){
                progressBar.setVisibility(VISIBLE);
                imageView.setImageBitmap(null);
                // The callback shows its image only if its URL is still the one requested last.
                ImageUtil.downImage(url, new ImageCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap data) {
                        if(url.equals(currentUrl)){
                            progressBar.setVisibility(INVISIBLE);
                            imageView.setImageBitmap(data);
                        }
                        // Cached even when the image is no longer shown, so a later setUrl with
                        // the same URL hits the cache.
                        LruImageCache.putUrl(url ,data);
                    }
                });
            } else {
                progressBar.setVisibility(INVISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }
    }
    public void setSize(int width,int height){
        // Cast to FrameLayout.LayoutParams, so netLayout must sit in a FrameLayout in the inflated
        // layout or this throws ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) netLayout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        netLayout.setLayoutParams(layoutParams);

        // The image view gets the same size so it fills the resized container.
        ViewGroup.LayoutParams imageViewLP = imageView.getLayoutParams();
        imageViewLP.width = width;
        imageViewLP.height = height;
        imageView.setLayoutParams(imageViewLP);
    }
    public void setRadius(int radius){
        cardView.setRadius(radius);
    }
}
