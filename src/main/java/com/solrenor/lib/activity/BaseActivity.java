/*
 * Base for the app's activities. On creation it gets a listener from getLifecycleListener and
 * builds the view model. It then forwards pause, resume and destroy to that listener, each after
 * the platform call. Subclasses choose the view model through the type argument of their
 * superclass, and may override getLifecycleListener to observe these events.
 */
package com.solrenor.lib.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import com.solrenor.lib.utils.SoftKeyBoardUtil;
import com.solrenor.lib.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 基础的activity
 *
 * @param <VM> 具体vm
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity {
    private LifecycleListener lifecycleListener;
    public VM viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //开启生命周期监听
        lifecycleListener = getLifecycleListener();
        lifecycleListener.onCreate(this);
        //创建vm，对于有vm的界面才创建
        viewModel = createViewModel();
        SoftKeyBoardUtil.calculateHeight(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //生命周期监听
        lifecycleListener.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //生命周期监听
        lifecycleListener.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //生命周期监听
        lifecycleListener.onDestroy(this);
    }

    /**
     * 获取生命周期监听
     */
    protected LifecycleListener getLifecycleListener() {
        return new DefaultLifecycleListener();
    }

    /**
     * 创建ViewModel
     */
    protected VM createViewModel() {
        // Reads the type argument of the direct superclass. For class A extends
        // BaseActivity<MyVM>, it gets MyVM from the activity's ViewModelProvider, which keeps one
        // instance per activity across configuration changes. A class that extends the raw type
        // gets null, so viewModel must be null-checked there.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();
            Class<VM> aClass = (Class<VM>) types[0];
            return ViewModelProviders.of(this).get(aClass);
        }
        return null;
    }

    /**
     * 生命周期监听
     */
    public static interface LifecycleListener {
        void onCreate(BaseActivity baseActivity);

        void onPause(BaseActivity baseActivity);

        void onResume(BaseActivity baseActivity);

        void onDestroy(BaseActivity baseActivity);
    }

    /**
     * 生命周期监听的默认实现
     */
    public static class DefaultLifecycleListener implements LifecycleListener {
        @Override
        public void onCreate(BaseActivity baseActivity) {

        }

        @Override
        public void onPause(BaseActivity baseActivity) {

        }

        @Override
        public void onResume(BaseActivity baseActivity) {

        }

        @Override
        public void onDestroy(BaseActivity baseActivity) {

        }
    }

}
