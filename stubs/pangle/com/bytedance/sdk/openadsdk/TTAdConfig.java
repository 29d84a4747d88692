/*
 * Stand-in for the Pangle ad SDK's settings (see TTAdSdk).
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    /**
     * Nothing in this stub reads appId or appName.
     */
    private final String appId;
    private final String appName;

    private TTAdConfig(Builder builder) {
        appId = builder.appId;
        appName = builder.appName;
    }

    public static class Builder {
        private String appId;
        private String appName;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
