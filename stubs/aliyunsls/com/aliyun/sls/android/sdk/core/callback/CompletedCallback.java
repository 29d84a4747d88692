/*
 * Stand-in for the Aliyun log service SDK (see LOGClient): the answer to an asynchronous post, on the
 * client's network thread.
 */
package com.aliyun.sls.android.sdk.core.callback;

import com.aliyun.sls.android.sdk.LogException;

public interface CompletedCallback<Request, Result> {
    void onSuccess(Request request, Result result);

    void onFailure(Request request, LogException exception);
}
