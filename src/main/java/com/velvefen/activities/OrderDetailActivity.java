package com.velvefen.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evsatro.runfast.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.utils.CommonUtils;
import com.velvefen.fragments.DeliveryRouteFragment;
import com.velvefen.fragments.OrderInfoFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;

/**
 * An order's detail, opened with extra orderId from the order lists and the search: the order's
 * information and its delivery timeline as two tabs. Their requests are tagged with this class, so
 * they end with it (BaseActivity.onDestroy cancels the tag).
 */
public class OrderDetailActivity extends BaseActivity {
    private static final int ADD_TIP = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_detail);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");
    }

    @Override
    protected void initVariables() {
        Bundle args = new Bundle();
        args.putString("orderId", getIntent().getStringExtra("orderId"));
        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerItemAdapter(getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("订单信息", OrderInfoFragment.class, args)
                .add("配送进程", DeliveryRouteFragment.class, args)
                .create()));
        ((SlidingTabLayout) findViewById(R.id.tab_layout)).setViewPager(pager);
    }

    @Override
    protected void fetchData() {
    }

    /**
     * Asks on the image browser's screen whether to keep the picture at url; 保存 downloads it into
     * the phone's Pictures folder and has the media scanner add it to the album.
     */
    public void showSaveImageDialog(Activity activity, String url) {
        new AlertDialog.Builder(activity).setMessage("保存图片到相册？")
                .setPositiveButton("保存", (dialog, which) -> saveImage(url))
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).show();
    }

    private void saveImage(String url) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        OkHttpUtils.get().url(url).tag(OrderDetailActivity.class).build()
                .execute(new FileCallBack(dir.getAbsolutePath(), System.currentTimeMillis() + "_" + Uri.parse(url).getLastPathSegment()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("保存失败");
                    }

                    @Override
                    public void onResponse(File file, int id) {
                        MediaScannerConnection.scanFile(OrderDetailActivity.this, new String[]{file.getAbsolutePath()}, null, null);
                        CommonUtils.toast("图片已保存到" + file.getAbsolutePath());
                    }
                });
    }

    /** Adds a tip to the order (AddMoneyDialog's answer, through AddTipCallback). */
    public void addTip(String orderId, String tip) {
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("tip", tip);
        doHttp(ADD_TIP, HttpMethod.POST, UrlConstants.ADD_TIP, params, OrderDetailActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        if (response == null) {
            CommonUtils.toast("操作失败");
        } else {
            CommonUtils.toast(response.getIntValue("code") == 200 ? "操作成功" : response.getString("message"));
        }
    }
}
