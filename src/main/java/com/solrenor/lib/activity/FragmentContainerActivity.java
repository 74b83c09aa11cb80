/*
 * Generic host that shows any fragment class under a simple title bar. The static starters put the
 * fragment's class name, argument bundle and title into the intent. onCreate reads them back,
 * creates the class by reflection with its no-argument constructor, and places it in fl_fragment.
 * Results from started activities are passed on to ScanQRCode. It extends the raw BaseActivity, so
 * no view model is created.
 */
package com.solrenor.lib.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.BarUtils;
import com.solrenor.im.common.ScanQRCode;
import com.solrenor.R;

public class FragmentContainerActivity extends BaseActivity {
    private static final String EXTRA_TITLE = "EXTRA_TITLE";
    private static final String EXTRA_CLASS = "EXTRA_CLASS";
    private static final String EXTRA_ARGUMENTS = "EXTRA_ARGUMENTS";
    private TextView tvTitle;
    private ImageView ivBack;

    /**
     * 加载fragment
     */
    public static void showFragment(Context context, Fragment fragment, String title) {
        // Only the instance's class and arguments travel in the intent; the new activity builds a
        // fresh instance, so any other state of the passed fragment is lost.
        showFragment(context, fragment.getClass(), fragment.getArguments(), title);
    }

    /**
     * 加载fragment
     */
    public static void showFragment(Context context, Class<? extends Fragment> fragmentClass, Bundle arguments, String title) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra(EXTRA_CLASS, fragmentClass.getName());
        intent.putExtra(EXTRA_ARGUMENTS, arguments);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    /**
     * 获取fragment返回结果
     */
    public static void showFragmentForResult(Fragment fragment, Class<? extends Fragment> fragmentClass, Bundle arguments, String title, int requestCode) {
        // The result comes back to this fragment's onActivityResult with requestCode.
        Intent intent = new Intent(fragment.getContext(), FragmentContainerActivity.class);
        intent.putExtra(EXTRA_CLASS, fragmentClass.getName());
        intent.putExtra(EXTRA_ARGUMENTS, arguments);
        intent.putExtra(EXTRA_TITLE, title);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取fragment返回结果
     */
    public static void showFragmentForResultInActivity(Activity activity, Class<? extends Fragment> fragmentClass, Bundle arguments, String title, int requestCode) {
        Intent intent = new Intent(activity, FragmentContainerActivity.class);
        intent.putExtra(EXTRA_CLASS, fragmentClass.getName());
        intent.putExtra(EXTRA_ARGUMENTS, arguments);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is a fully transparent color.
        BarUtils.setStatusBarColor(this, 0);
        setContentView(R.layout.activity_fr_fragment_container);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        Intent extra = getIntent();
        tvTitle.setText(extra.getStringExtra(EXTRA_TITLE));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(v);
            }
        });
        // Title and back button are set before the check below, so they are set again on
        // recreation too.
        String className = extra.getStringExtra(EXTRA_CLASS);
        // After recreation the fragment manager restores the fragment itself; adding one here
        // would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        try {
            // The class needs a public no-argument constructor. If lookup or creation fails, the
            // error is printed and the container stays empty.
            Class<?> aClass = Class.forName(className);
            Fragment fragment = (Fragment) aClass.newInstance();
            fragment.setArguments(extra.getBundleExtra(EXTRA_ARGUMENTS));
            // commitAllowingStateLoss lets the commit go through even after state was saved, at
            // the cost of losing it if the activity is restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commitAllowingStateLoss();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the ScanQRCode singleton, whatever the request code.
        ScanQRCode.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    private void goBack(View v) {
        onBackPressed();
    }

    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        // Hides the title bar, its shadow and the status bar view of the activity layout.
        findViewById(R.id.title_bar).setVisibility(View.GONE);
        findViewById(R.id.titleBarShadow).setVisibility(View.GONE);
        findViewById(R.id.statusBar).setVisibility(View.GONE);
    }
}
