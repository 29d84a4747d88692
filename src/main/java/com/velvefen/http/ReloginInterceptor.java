package com.velvefen.http;

import android.content.Intent;
import android.text.TextUtils;

import com.velvefen.activities.LoginActivity;
import com.velvefen.app.RunFastApplication;
import com.velvefen.utils.SharedPreferenceUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A 401 answer to a request sent with a token means the login has expired: the stored login is
 * cleared and the login screen opens with flag "reLogin".
 */
public class ReloginInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.code() == 401 && !TextUtils.isEmpty(RunFastApplication.token)) {
            SharedPreferenceUtil.logout();
            RunFastApplication.token = "";
            Intent intent = new Intent(RunFastApplication.getAppInstance(), LoginActivity.class);
            intent.putExtra("flag", "reLogin");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            RunFastApplication.getAppInstance().startActivity(intent);
        }
        return response;
    }
}
