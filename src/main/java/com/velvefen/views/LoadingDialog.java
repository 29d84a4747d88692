package com.velvefen.views;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The busy indicator shown while a request runs: a spinner with a short text, not cancelable.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(false);
        setMessage("加载中...");
    }
}
