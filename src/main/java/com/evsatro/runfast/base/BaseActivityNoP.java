package com.evsatro.runfast.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewbinding.ViewBinding;

import com.evsatro.runfast.R;
import com.velvefen.views.LoadingDialog;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Base of the view-binding screens: onCreate sets binding from getViewBinding() as the content,
 * then calls initView, initVariables and fetchData once, as com.velvefen.base.BaseActivity does.
 */
public abstract class BaseActivityNoP<VB extends ViewBinding> extends AppCompatActivity {
    protected VB binding;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = getViewBinding();
        setContentView(binding.getRoot());
        initView();
        initVariables();
        fetchData();
    }

    protected abstract VB getViewBinding();

    protected abstract void initView();

    protected abstract void initVariables();

    protected abstract void fetchData();

    protected void showProgressDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    protected void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(getClass());
    }
}
