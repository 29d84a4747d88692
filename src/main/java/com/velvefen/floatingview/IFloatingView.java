package com.velvefen.floatingview;

import android.app.Activity;
import androidx.annotation.DrawableRes;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Contract for a floating view; every setter and attach/detach returns FloatingView so calls can
 * be chained.
 */
public interface IFloatingView {
    /**
     * add to currentActivity
     */
    FloatingView add();

    /**
     * remove from currentActivity
     */
    FloatingView remove();

    /**
     * set background
     */
    FloatingView icon(@DrawableRes int resId);

    /**
     * set layout params
     */
    FloatingView layoutParams(ViewGroup.LayoutParams params);

    /**
     * set a listener
     */
    FloatingView listener(MagnetViewListener magnetViewListener);

    /**
     * get floatingView
     * 获取floatingView实例
     */
    EnFloatingView getView();

    /**
     * attach to activity
     */
    FloatingView attach(Activity activity);

    /**
     * Same as attach(Activity), but takes the target FrameLayout directly.
     */
    FloatingView attach(FrameLayout frameLayout);

    /**
     * detach from activity
     */
    FloatingView detach(Activity activity);

    FloatingView detach(FrameLayout frameLayout);
}
