/*
 * Generic fragment base that builds its view model from the subclass's type argument and inflates
 * a layout that the subclass names. In onCreate, createViewModel reads the first type argument of
 * the direct superclass and asks ViewModelProviders for an instance scoped to this fragment.
 * onViewCreated stores the root view and then calls onContentViewCreated, the hook where
 * subclasses set up their views.
 */
package com.velvera.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.solrenor.lib.activity.FragmentContainerActivity;
import com.solrenor.lib.vm.BaseViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseFragment<VM extends BaseViewModel> extends Fragment {

    public VM viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = createViewModel();
    }

    protected VM createViewModel() {
        VM vm = null;
        // Only the direct superclass is inspected. A class that extends BaseFragment<MyVM>
        // directly gets MyVM, but a subclass of that class sees a plain Class here, and viewModel
        // stays null.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Class<VM> clazz = (Class<VM>) ((ParameterizedType) type).getActualTypeArguments()[0];
            vm = ViewModelProviders.of(this).get(clazz);
        }
        return vm;
    }

    protected View contentView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentView = view;
        onContentViewCreated(view);
    }

    protected void onContentViewCreated(View contentView) {
    }

    protected abstract int getContentLayout();

    /**
     * Works only after onViewCreated has set contentView.
     */
    protected <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Returns null when the host is any other activity or when the fragment is detached.
     */
    protected FragmentContainerActivity getContainerActivity() {
        if (getActivity() instanceof FragmentContainerActivity) {
            return (FragmentContainerActivity) getActivity();
        } else {
            return null;
        }
    }

}
