/*
 * Pages through a list of image URLs, with one zoomable PhotoView per page loaded by Glide. A tap
 * on any page finishes the hosting activity. A long press passes the page's view and URL to the
 * optional listener.
 */
package com.solrenor.lib.activity;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.solrenor.lib.ui.photo.PhotoView;

import java.util.List;

public class PhotoPageAdapter extends PagerAdapter {
    private List<String> imageUrls;
    private AppCompatActivity activity;
    private  OnLongPageClickListener listener;
    public static final String TAG = PhotoPageAdapter.class.getSimpleName();

    public PhotoPageAdapter(List<String> imageUrls, AppCompatActivity activity,OnLongPageClickListener listener) {
        this.imageUrls = imageUrls;
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, int position) {
        // Each call builds a fresh view. The view itself is the page key, matched in
        // isViewFromObject and removed in destroyItem.
        final String url = imageUrls.get(position);
        PhotoView view = new PhotoView(activity);
        Glide.with(activity).load(url).into(view);
        container.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: ");
                activity.finish();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener!=null){
                    listener.onLongPageClick(view,url);
                }
                // Returns false, so the long press is not reported as consumed.
                return false;
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return imageUrls != null ? imageUrls.size() : 0;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(((View) object));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so changing the
        // URL list refreshes the images shown.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    public interface OnLongPageClickListener{
        void  onLongPageClick(View view,String url);
    }
}
