package com.velvera.base.net;

import com.solrenor.lib.vm.BaseViewModel;

import rx.Subscriber;

/**
 * Routes an API answer: an ok response to onSuccess, a failed one or an error to onFail, then
 * onFinish. With a view model, its loading state is on from subscribing until onFinish.
 */
public abstract class RequestListener<T> extends Subscriber<Response<? extends T>> {
    private BaseViewModel viewModel;

    public RequestListener() {
    }

    public RequestListener(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onStart() {
        if (viewModel != null) {
            viewModel.showLoading();
        }
    }

    @Override
    public void onNext(Response<? extends T> response) {
        // A null or non-200 answer goes to onFail with the server's msg, which may be null.
        if (response != null && response.isOk()) {
            onSuccess(response.getData());
        } else {
            onFail(new Exception(response == null ? null : response.getMsg()));
        }
    }

    @Override
    public void onCompleted() {
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // onFail runs first, then onFinish, so loading also ends on an error. After a non-ok
        // onNext, onFinish comes from onCompleted instead.
        onFail(e);
        onFinish();
    }

    public abstract void onSuccess(T result);

    public abstract void onFail(Throwable e);

    /**
     * Overrides should call super, or the view model's loading state stays on.
     */
    public void onFinish() {
        if (viewModel != null) {
            viewModel.hideLoading();
        }
    }
}
