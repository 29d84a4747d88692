package com.evsatro.runfast.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.viewbinding.ViewBinding;

import com.evsatro.runfast.R;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.LoadingDialog;

/**
 * Base of the view-binding dialogs: onCreateView sets binding from getViewBinding() as the content,
 * then calls initVariables and fetchData once.
 */
public abstract class BaseDialogFragment<VB extends ViewBinding> extends DialogFragment {
    public VB binding;
    protected Activity mActivity;
    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = getViewBinding(inflater, container);
        initVariables();
        fetchData();
        return binding.getRoot();
    }

    protected abstract VB getViewBinding(LayoutInflater inflater, ViewGroup container);

    protected abstract void initVariables();

    protected abstract void fetchData();

    protected void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    protected void toast(String msg) {
        CommonUtils.toast(msg);
    }

    protected void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
