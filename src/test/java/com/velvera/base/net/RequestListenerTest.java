package com.velvera.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.reflect.TypeToken;
import com.solrenor.lib.vm.DefaultViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/** An API answer reaches onSuccess only when its code is 200; the view model shows loading meanwhile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RequestListenerTest {
    private final DefaultViewModel viewModel = new DefaultViewModel();
    private final List<Boolean> loading = new ArrayList<>();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void observeLoading() {
        viewModel.isLoading.observeForever(loading::add);
    }

    private RequestListener<String> listener() {
        return new RequestListener<String>(viewModel) {
            @Override
            public void onSuccess(String result) {
                calls.add("success " + result);
            }

            @Override
            public void onFail(Throwable e) {
                calls.add("fail " + e.getMessage());
            }

            @Override
            public void onFinish() {
                calls.add("finish");
                super.onFinish();
            }
        };
    }

    private static Response<String> answer(String json) {
        return GsonManager.getGson().fromJson(json, new TypeToken<Response<String>>() {
        }.getType());
    }

    @Test
    public void okAnswerGoesToSuccessWhileLoadingShows() {
        Observable.just(answer("{\"code\":200,\"msg\":\"ok\",\"data\":\"hi\"}")).subscribe(listener());

        assertEquals(Arrays.asList("success hi", "finish"), calls);
        assertEquals(Arrays.asList(true, false), loading);
    }

    @Test
    public void refusedAnswerAndNetworkErrorGoToFail() {
        Response<String> refused = answer("{\"code\":500,\"msg\":\"busy\",\"data\":\"x\"}");
        assertFalse(refused.isOk());

        Observable.just(refused).subscribe(listener());
        Observable.<Response<String>>error(new IOException("offline")).subscribe(listener());

        assertEquals(Arrays.asList("fail busy", "finish", "fail offline", "finish"), calls);
        assertEquals(Arrays.asList(true, false, true, false), loading);
    }
}
