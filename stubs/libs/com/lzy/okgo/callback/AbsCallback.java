// Stand-in for OkGo's callback base (com.lzy.okgo.callback): all calls but onSuccess and the
// conversion are optional.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class AbsCallback<T> {

    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }

    /**
     * Runs on the OkHttp thread and turns the answer into T.
     */
    public abstract T convertResponse(okhttp3.Response response, Request<T, ? extends Request> request) throws Exception;
}
