/*
 * Stand-in for the HighLight guide library (com.renj.hightlight), which no registry here serves: it lays
 * the given tip layout over the activity's content; a tap on the tip removes it and calls the click
 * callback. Only the members the app calls.
 */
package com.renj.hightlight;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class HighLight {
    private final Activity activity;
    private OnClickCallback callback;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    public HighLight setOnClickCallback(OnClickCallback callback) {
        this.callback = callback;
        return this;
    }

    public HighLight addLayout(int layoutId) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View tip = LayoutInflater.from(activity).inflate(layoutId, content, false);
        tip.setOnClickListener(v -> {
            content.removeView(tip);
            if (callback != null) {
                callback.onClick();
            }
        });
        content.addView(tip);
        return this;
    }

    public interface OnClickCallback {
        void onClick();
    }
}
