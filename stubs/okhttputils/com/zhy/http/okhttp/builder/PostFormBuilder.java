/*
 * Stand-in for okhttputils' POST form builder (see OkHttpUtils): params go into a url-encoded form body,
 * or a multipart body once a file is added.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<String[]> files = new ArrayList<>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new String[]{name, filename, file.getAbsolutePath()});
        return this;
    }

    @Override
    public RequestCall build() {
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.entrySet()) {
                multipart.addFormDataPart(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            for (String[] file : files) {
                // Every file part is typed application/octet-stream here; okhttputils guesses the
                // type from the file name and falls back to that type.
                multipart.addFormDataPart(file[0], file[1],
                        RequestBody.create(MediaType.get("application/octet-stream"), new File(file[2])));
            }
            body = multipart.build();
        }
        Request request = new Request.Builder().url(url).headers(Headers.of(headers)).tag(tag).post(body).build();
        return new RequestCall(request, id);
    }
}
