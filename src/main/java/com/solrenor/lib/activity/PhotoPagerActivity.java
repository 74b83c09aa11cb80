/*
 * Shows a list of image URLs in a full-screen pager, starting at a given index, with an "n/total"
 * counter that a page-change listener keeps in step with the visible page. Long-pressing a page is
 * reported back through the adapter's listener interface and opens a dialog. The dialog's save
 * action downloads that image as a bitmap, writes it to the gallery and shows a short toast.
 */
package com.solrenor.lib.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.solrenor.R;
import com.solrenor.lib.FUIKit;
import com.solrenor.lib.utils.ImageCallback;
import com.solrenor.lib.utils.ImageUtil;
import com.solrenor.lib.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerActivity extends AppCompatActivity implements PhotoPageAdapter.OnLongPageClickListener {
    private static final String IMAGE_URLS = "image_urls";
    private static final String IMAGE_INDEX = "image_index";

    private List<String> mUrls = new ArrayList<>();
    private int currentPosition;

    private PhotoViewPager mPhotoPager;
    private TextView mPhotoTitle;
    private PhotoPageAdapter adapter;

    /**
     * Launches from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed; the URLs travel as a string ArrayList extra and the index
     * as an int extra.
     */
    public static void start(ArrayList<String> mUrls, int index) {
        Intent intent = new Intent(FUIKit.getApplicationContext(), PhotoPagerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putStringArrayListExtra(IMAGE_URLS, mUrls);
        intent.putExtra(IMAGE_INDEX, index);
        FUIKit.getApplicationContext().startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework rejects the
        // feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fr_photos);
        // The URL extra is a precondition: init calls size() on this list.
        mUrls = getIntent().getStringArrayListExtra(IMAGE_URLS);
        // Falls back to the first page when no index extra was passed.
        currentPosition = getIntent().getIntExtra(IMAGE_INDEX, 0);
        mPhotoPager = findViewById(R.id.photoPager);
        mPhotoTitle = findViewById(R.id.photoTitle);
        findViewById(R.id.photoBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
    }


    private void init() {

        adapter = new PhotoPageAdapter(mUrls, this, this);
        mPhotoPager.setAdapter(adapter);
        // Passing false skips the scroll animation, so the pager opens directly on the requested
        // page.
        mPhotoPager.setCurrentItem(currentPosition, false);
        // The counter is 1-based: index 2 with 5 URLs shows "3/5".
        mPhotoTitle.setText((currentPosition + 1) + "/" + mUrls.size());

        mPhotoPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Updates the stored position so the counter always reflects the page now shown.
                currentPosition = position;
                mPhotoTitle.setText((currentPosition + 1) + "/" + mUrls.size());
            }
        });
    }


    @Override
    public void onLongPageClick(View view, final String item) {
        // The item is the URL of the long-pressed page; only save does any work, and cancel is
        // left empty.
        PhotoDialog.start(this, new PhotoDialog.Callback() {
            @Override
            public void save() {
                // The download is asynchronous, and the gallery save and toast happen only in the
                // success callback.
                ImageUtil.downImage(item, new ImageCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        ImageUtil.saveImageToGallery(bitmap);
                        ToastUtil.toastShortMessage("已经保存到相册");
                    }
                });
            }

            @Override
            public void cancel() {

            }
        });
    }
}
