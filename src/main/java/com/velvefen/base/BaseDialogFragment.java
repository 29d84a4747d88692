/*
 * Abstract DialogFragment base that keeps the host activity and caches its root view. On the first
 * onCreateView it runs initViews, initVariables and fetchData. Later calls reuse the cached view
 * after detaching it from its previous parent. initViews must assign view, or null is returned and
 * setup runs again next time.
 */
package com.velvefen.base;

import android.app.Activity;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseDialogFragment extends DialogFragment {
    protected Activity mActivity;
    protected View view;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so subclasses can use the activity as a context.
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            initViews(inflater, container, savedInstanceState);
            initVariables();
            fetchData();
        } else {
            // A cached view still attached to its old parent would fail when added again, so it is
            // removed first.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }

        return view;
    }

    protected abstract void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void initVariables();

    protected abstract void fetchData();
}
