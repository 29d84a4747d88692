/*
 * Stand-in for the Aliyun log service SDK (see LOGClient): one log line, its fields in the order put.
 */
package com.aliyun.sls.android.sdk.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void PutContent(String key, String value) {
        contents.put(key, value == null ? "" : value);
    }
}
