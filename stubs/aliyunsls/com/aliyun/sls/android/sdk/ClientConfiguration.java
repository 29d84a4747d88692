/*
 * Stand-in for the Aliyun log service SDK (not served here; see LOGClient): the client settings the app
 * makes. The timeouts are used; the other settings are kept and have no effect here.
 */
package com.aliyun.sls.android.sdk;

public class ClientConfiguration {
    public enum NetworkPolicy { WWAN_OR_WIFI, WIFI_ONLY }

    int connectionTimeout = 15000;
    int socketTimeout = 15000;
    private int maxConcurrentRequest;
    private int maxErrorRetry;
    private boolean cachable;
    private NetworkPolicy connectType;

    public void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public void setSocketTimeout(int millis) {
        socketTimeout = millis;
    }

    public void setMaxConcurrentRequest(int max) {
        maxConcurrentRequest = max;
    }

    public void setMaxErrorRetry(int max) {
        maxErrorRetry = max;
    }

    public void setCachable(boolean cachable) {
        this.cachable = cachable;
    }

    public void setConnectType(NetworkPolicy connectType) {
        this.connectType = connectType;
    }
}
