/*
 * Stand-in for the Aliyun log service SDK (see LOGClient): the log lines of one post, with their topic
 * and source.
 */
package com.aliyun.sls.android.sdk.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class LogGroup {
    public final String topic;
    public final String source;
    private final List<Log> logs = new ArrayList<>();

    public LogGroup(String topic, String source) {
        this.topic = topic;
        this.source = source;
    }

    public void PutLog(Log log) {
        logs.add(log);
    }

    public String logsJson() {
        JSONArray array = new JSONArray();
        for (Log log : logs) {
            array.put(new JSONObject(log.contents));
        }
        return array.toString();
    }
}
