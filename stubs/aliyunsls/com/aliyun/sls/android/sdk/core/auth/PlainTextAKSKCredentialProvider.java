/*
 * Stand-in for the Aliyun log service SDK (see LOGClient): the access key the client names itself with.
 */
package com.aliyun.sls.android.sdk.core.auth;

public class PlainTextAKSKCredentialProvider {
    public final String accessKeyId;
    private final String accessKeySecret;

    public PlainTextAKSKCredentialProvider(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }
}
