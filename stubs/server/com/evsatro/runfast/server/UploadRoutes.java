/*
 * Server replacement (see AppServer): UPLOAD_IMG keeps each uploaded file in memory and answers its URL,
 * where the file is then served.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UploadRoutes {
    private final Map<String, AppServer.Upload> stored = new HashMap<>();

    UploadRoutes(AppServer server) {
        server.route("api/tool/uploadImg", call -> {
            call.merchant();
            if (call.files.isEmpty()) {
                throw new AppServer.ApiError(400, "请选择图片");
            }
            AppServer.Upload upload = call.files.values().iterator().next();
            return new JSONObject().fluentPut("url", store(upload.filename, upload.bytes));
        });
        server.prefixRoute("uploads/", call -> {
            AppServer.Upload upload = stored.get(call.path.substring("uploads/".length()));
            if (upload == null) {
                throw new AppServer.ApiError(404, "no such file");
            }
            return new AppServer.Raw("image/jpeg", upload.bytes);
        });
    }

    void reset() {
        stored.clear();
    }

    /** Keeps a file as an upload does and answers the URL it is served at. */
    public String store(String filename, byte[] bytes) {
        String name = "img" + (stored.size() + 1) + "_" + filename;
        stored.put(name, new AppServer.Upload(filename, bytes));
        return AppServer.BASE_URL + "uploads/" + name;
    }

    /** An uploaded file's bytes, by the URL UPLOAD_IMG answered. */
    public byte[] file(String url) {
        AppServer.Upload upload = stored.get(url.substring(url.lastIndexOf('/') + 1));
        return upload == null ? null : upload.bytes;
    }
}
