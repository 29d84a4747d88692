/*
 * Base dialog fragment that stores the attaching activity and builds its view once. The first
 * onCreateView runs initViews, initVariables and fetchData; later calls detach and return the same
 * view.
 */
package com.sellevik.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Set in onAttach; null before the fragment is attached.
     */
    protected Activity mActivity;
    protected View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews must assign view. If it stays null, the three hooks run again on every call
        // and null is returned.
        if (null == view) {
            initViews(inflater, container, savedInstanceState);
            initVariables();
            fetchData();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (null != parent) {
                parent.removeView(view);
            }
        }

        return view;
    }

    /**
     * 初始化布局
     */
    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    /**
     * 初始化成员变量
     */
    protected abstract void initVariables();

    /**
     * 初始化数据
     */
    protected abstract void fetchData();
}
