package com.velvera.base.util;

import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images with Glide; defaultImage (0 for none) shows while loading and on failure.
 */
public class ImageLoadUtil {

    public static void load(ImageView imageView, String url) {
        // A resource id of 0 means no placeholder and no error image.
        load(imageView, url, 0);
    }

    public static void load(ImageView imageView, String url, @DrawableRes int defaultImage) {
        // with(imageView) ties the request to the view's host, so the load stops when that host is
        // destroyed.
        Glide.with(imageView)
                .load(url)
                .apply(new RequestOptions().placeholder(defaultImage).error(defaultImage))
                .into(imageView);
    }

    public static void loadRoundImage(ImageView imageView, String url, int radius) {
        loadRoundImage(imageView, url, radius, 0);
    }

    /**
     * radius is in pixels; the image is cropped to the view first, then its corners rounded.
     */
    public static void loadRoundImage(ImageView imageView, String url, int radius, @DrawableRes int defaultImage) {
        RequestOptions options = new RequestOptions().placeholder(defaultImage).error(defaultImage);
        // A radius of 0 or less skips both the crop and the rounding, so the view's own scale type
        // applies.
        if (radius > 0) {
            // Rounding after the crop keeps the corners on the edges that are actually shown.
            options = options.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }
}
