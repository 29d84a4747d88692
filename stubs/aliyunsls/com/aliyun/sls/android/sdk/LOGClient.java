/*
 * Stand-in for the Aliyun log service SDK's client (not served here): posts a log group, as form fields
 * (topic, source, logs as a JSON array), to <endpoint>/<project>/logstores/<logstore>; the app takes the
 * endpoint from a setting that points at the server replacement.
 */
package com.aliyun.sls.android.sdk;

import android.content.Context;

import com.aliyun.sls.android.sdk.core.auth.PlainTextAKSKCredentialProvider;
import com.aliyun.sls.android.sdk.core.callback.CompletedCallback;
import com.aliyun.sls.android.sdk.request.PostLogRequest;
import com.aliyun.sls.android.sdk.result.PostLogResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LOGClient {
    private final String endpoint;
    private final PlainTextAKSKCredentialProvider credentials;
    private final OkHttpClient client;

    public LOGClient(Context context, String endpoint, PlainTextAKSKCredentialProvider credentials,
                     ClientConfiguration config) {
        this.endpoint = endpoint.startsWith("http") ? endpoint : "https://" + endpoint;
        this.credentials = credentials;
        client = new OkHttpClient.Builder()
                .connectTimeout(config.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(config.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public void asyncPostLog(PostLogRequest request, CompletedCallback<PostLogRequest, PostLogResult> callback)
            throws LogException {
        if (request.project.isEmpty() || request.logStore.isEmpty()) {
            throw new LogException("InvalidRequest", "project and logstore are required");
        }
        FormBody body = new FormBody.Builder()
                .add("topic", request.logGroup.topic)
                .add("source", request.logGroup.source)
                .add("logs", request.logGroup.logsJson())
                .build();
        // Builds a URL of the form endpoint/project/logstores/logstore and sends only the access
        // key id as a header. The real log service signs each request with the key secret, while
        // this stub neither signs nor uses the secret.
        Request post = new Request.Builder()
                .url(endpoint + "/" + request.project + "/logstores/" + request.logStore)
                .header("x-log-accesskeyid", credentials.accessKeyId)
                .post(body)
                .build();
        SLSLog.log("post " + post.url());
        client.newCall(post).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, new LogException("NetworkError", e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.isSuccessful()) {
                        callback.onSuccess(request, new PostLogResult(r.code()));
                    } else {
                        callback.onFailure(request, new LogException("PostFailed", "HTTP " + r.code()));
                    }
                }
            }
        });
    }
}
