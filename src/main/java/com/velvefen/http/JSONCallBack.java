package com.velvefen.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Response;

/**
 * Callback that parses the body as a fastjson JSONObject. A body that is not a JSON object gives
 * null, which callers test for.
 */
public abstract class JSONCallBack extends Callback<JSONObject> {
    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        try {
            return JSON.parseObject(body);
        } catch (Exception e) {
            return null;
        }
    }
}
