/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry here serves: a small
 * replacement on okhttp3 with only the members the app calls. Requests are real; callbacks run on the
 * main thread; a cancelled request calls back nothing.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OkHttpUtils {
    private static OkHttpUtils instance;
    private OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient client) {
        this.client = client == null ? new OkHttpClient() : client;
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient client) {
        instance = new OkHttpUtils(client);
        return instance;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils(null);
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    /**
     * A null callback throws at onBefore here; okhttputils swaps in a do-nothing default callback
     * instead.
     */
    public <T> void execute(RequestCall requestCall, final Callback<T> callback) {
        final int id = requestCall.getId();
        callback.onBefore(requestCall.getRequest(), id);
        requestCall.getCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // okhttputils hands a failure to onError even for a cancelled call, and turns a
                // cancel seen in onResponse into onError too; here a cancelled call gets no
                // callback.
                if (!call.isCanceled()) {
                    deliver(() -> callback.onError(call, e, id), callback, id);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code " + response.code());
                    }
                    T result = callback.parseNetworkResponse(response, id);
                    if (!call.isCanceled()) {
                        deliver(() -> callback.onResponse(result, id), callback, id);
                    }
                } catch (Exception e) {
                    if (!call.isCanceled()) {
                        deliver(() -> callback.onError(call, e, id), callback, id);
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(Runnable result, Callback<?> callback, int id) {
        mainHandler.post(() -> {
            result.run();
            callback.onAfter(id);
        });
    }

    public void postOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
