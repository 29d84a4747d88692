/*
 * Stand-in for XPopup's PositionPopupView (XPopup is not served here): a plain popup laid over its
 * activity's window. The first show() inflates the subclass's layout (getImplLayoutId) into it and calls
 * onCreate() once; show() then lays it over the window, and a tap beside the content or dismiss() takes
 * it away.
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PositionPopupView extends FrameLayout {
    private View popupImplView;

    public PositionPopupView(Context context) {
        super(context);
        setOnClickListener(v -> dismiss());
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    /** The subclass's layout, once shown. */
    public View getPopupImplView() {
        return popupImplView;
    }

    public PositionPopupView show() {
        if (popupImplView == null) {
            popupImplView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            addView(popupImplView);
            onCreate();
        }
        if (getParent() == null) {
            Context context = getContext();
            while (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ((ViewGroup) ((Activity) context).getWindow().getDecorView()).addView(this,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
