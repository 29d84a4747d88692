/*
 * Describes one logged event together with the context it occurred in. That context is a device
 * id, phone version and battery, an app flag and app info, a user telephone, topics, the event
 * text, and its time and date, all held as strings with no checks.
 */
package com.velvefen.model;

import org.litepal.crud.LitePalSupport;

/**
 * Extending LitePalSupport lets LitePal store an instance as a table row, with these private
 * fields mapped to columns. Adding, renaming or retyping a field therefore changes the stored
 * table layout.
 */
public class LogEvent extends LitePalSupport {
    private String deviceId;
    private String phoneVersion;
    private String phoneBattery;
    private String appFlag;
    private String appInfo;
    private String userTel;
    private String topics;
    private String event;
    /**
     * time and date are separate strings with no format check, so a caller must fill both
     * consistently for the same moment.
     */
    private String time;
    private String date;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPhoneVersion() {
        return phoneVersion;
    }

    public void setPhoneVersion(String phoneVersion) {
        this.phoneVersion = phoneVersion;
    }

    public String getPhoneBattery() {
        return phoneBattery;
    }

    public void setPhoneBattery(String phoneBattery) {
        this.phoneBattery = phoneBattery;
    }

    public String getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public String getUserTel() {
        return userTel;
    }

    public void setUserTel(String userTel) {
        this.userTel = userTel;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
