/*
 * Base ViewModel that exposes loading and refresh flags as LiveData and builds its model by
 * reflection from the subclass's type argument.
 */
package com.solrenor.lib.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.solrenor.lib.model.BaseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseViewModel<M extends BaseModel> extends ViewModel {
    public MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    public MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>();

    protected M model;

    public BaseViewModel() {
        model = createModel();
    }

    /**
     * Reads the first type argument of the runtime class's generic superclass, so a subclass such
     * as DefaultViewModel gets a DefaultModel from its no-argument constructor. If that superclass
     * is not parameterized, or the instantiation fails, model is left null.
     */
    protected M createModel() {
        Type type = this.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterizedType = (ParameterizedType) type;
            Class<M> modelClass = (Class<M>) parameterizedType.getActualTypeArguments()[0];
            try {
                return modelClass.newInstance();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void showLoading() {
        isLoading.setValue(true);
    }

    public void hideLoading() {
        isLoading.setValue(false);
    }
}
