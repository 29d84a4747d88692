/*
 * Stand-in for the Aliyun log service SDK's address lookup (not served here): asks the given URL (the app
 * takes it from a setting that points at the server replacement) for this device's public address and
 * hands the answer to the handler as message 1530101.
 */
package com.aliyun.sls.android.sdk.utils;

import android.os.Handler;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class IPService {
    public static final int MESSAGE_IP = 1530101;
    private static final IPService instance = new IPService();
    private final OkHttpClient client = new OkHttpClient();

    public static IPService getInstance() {
        return instance;
    }

    public void asyncGetIp(String url, Handler handler) {
        new Thread(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful()) {
                    handler.obtainMessage(MESSAGE_IP, response.body().string().trim()).sendToTarget();
                }
            } catch (IOException e) {
                // no address: the caller keeps its empty one
            }
        }).start();
    }
}
