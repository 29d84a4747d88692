/*
 * Builds an order from uploaded photos. Album or camera picks are uploaded one file at a time by
 * upload, their URLs collected in photos, with previews added to llPhotos. The pickup and customer
 * rows live in infos: setInfo fills them from the merchant at start and from
 * SendImageOrderFragment.setCustomerGetInfo events. The delivery time also arrives by event. send
 * posts both rows, the URL list as JSON and the time. On success it clears photos, customer and
 * time, and posts events that refresh the orders page and switch the send page.
 */
package com.velvefen.fragments;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.image.imageGetter.IGetImage;
import com.evsatro.runfast.image.imageGetter.ImageGetterFactory;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.activities.CustomerGetInfoActivity;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.HttpMethod;
import com.velvefen.http.JSONCallBack;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.views.UserPopWindow;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 拍照发单: an order by photo. The photos (album or camera, compressed) are uploaded with UPLOAD_IMG;
 * pickup (the merchant by default) and customer come from CustomerGetInfoActivity, the time from
 * UserPopWindow. Sending posts CREATE_IMG_ORDER: the order waits in 待发单 for the team to read the
 * photos, and the send page goes back to 手动输入.
 */
public class SendImageOrderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The only request flag, so onHttpRequest does not check which request answered.
     */
    private final int CREATE_IMG_ORDER = 1;
    /** The most photos one order takes. */
    private static final int MAX_PHOTOS = 9;

    private TextView tvGetInfo, tvCustomerInfo, tvOverTime;
    private LinearLayout llPhotos;

    /** name, tel, address, tag of the pickup (0) and the customer (1). */
    private final String[][] infos = new String[2][4];
    /**
     * Holds uploaded URLs, not local paths, in upload order; its size limits further picks to
     * MAX_PHOTOS in total.
     */
    private final List<String> photos = new ArrayList<>();
    private String overTime = "";

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_send_image_order, container, false);
        EventBus.getDefault().register(this);
        tvGetInfo = view.findViewById(R.id.tv_get_info);
        tvCustomerInfo = view.findViewById(R.id.tv_customer_info);
        tvOverTime = view.findViewById(R.id.tv_over_time);
        llPhotos = view.findViewById(R.id.ll_photos);
        for (int id : new int[]{R.id.tv_get_info, R.id.tv_customer_info, R.id.tv_over_time, R.id.tv_album,
                R.id.tv_camera, R.id.btn_send}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void initVariables() {
        if (RunFastApplication.mMerchant != null) {
            setInfo(0, RunFastApplication.mMerchant.getMerchant_name(), RunFastApplication.mMerchant.getContact_tel(),
                    RunFastApplication.mMerchant.getAddress(), RunFastApplication.mMerchant.getTag());
        }
        // The customer row starts blank.
        setInfo(1, "", "", "", "");
    }

    @Override
    protected void fetchData() {
    }

    private void setInfo(int side, String name, String tel, String address, String tag) {
        infos[side] = new String[]{name, tel, address, tag};
        // Name "Shop", tel "123" and address "Main St" give "Shop 123", a line break, then "Main
        // St". With tel and address both empty the view is cleared, and trim drops the space left
        // by an empty name.
        String text = TextUtils.isEmpty(tel) && TextUtils.isEmpty(address) ? "" : name + " " + tel + "\n" + address;
        (side == 0 ? tvGetInfo : tvCustomerInfo).setText(text.trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_info:
                getInfo(0);
                break;
            case R.id.tv_customer_info:
                getInfo(1);
                break;
            case R.id.tv_over_time:
                new UserPopWindow(mActivity, true, SelfEntryFragment.timeSlots(), 1).showPopWindow(view);
                break;
            case R.id.tv_album:
                pick(ImageGetterFactory.ImageGetterType.ALBUM);
                break;
            case R.id.tv_camera:
                pick(ImageGetterFactory.ImageGetterType.CAMERA);
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    /**
     * Sends the side's current values for editing; from tells which row the answer belongs to.
     */
    private void getInfo(int from) {
        Intent intent = new Intent(mActivity, CustomerGetInfoActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("name", infos[from][0]);
        intent.putExtra("tel", infos[from][1]);
        intent.putExtra("address", infos[from][2]);
        intent.putExtra("tag", infos[from][3]);
        startActivity(intent);
    }

    private void pick(ImageGetterFactory.ImageGetterType type) {
        if (photos.size() >= MAX_PHOTOS) {
            CommonUtils.toast("最多添加" + MAX_PHOTOS + "张照片");
            return;
        }
        // Asks for at most the room left: with 3 photos the count passed is 6.
        ImageGetterFactory.getImageGetter(type, mActivity).getImage(MAX_PHOTOS - photos.size(), new IGetImage() {
            @Override
            public void onSuccess(List<String> paths) {
                // Nothing is shown until every file in the batch has uploaded; then the URLs and
                // previews are added together.
                upload(paths, new ArrayList<>(), urls -> {
                    photos.addAll(urls);
                    for (String path : paths) {
                        ImageView photo = new ImageView(mActivity);
                        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        photo.setImageBitmap(BitmapFactory.decodeFile(path));
                        // Each preview is an 80 dp square, converted to pixels.
                        llPhotos.addView(photo, new LinearLayout.LayoutParams(CommonUtils.dp2px(80), CommonUtils.dp2px(80)));
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                CommonUtils.toast(msg);
            }
        });
    }

    /** Told the URLs of uploaded files, in the order of their paths. */
    interface Uploaded {
        void onUploaded(List<String> urls);
    }

    /**
     * 上传图片：one file after another with UPLOAD_IMG; urls holds those already uploaded.
     */
    static void upload(List<String> paths, List<String> urls, Uploaded done) {
        // End of the chain: once every path has a URL, the callback gets the full list.
        if (urls.size() == paths.size()) {
            done.onUploaded(urls);
            return;
        }
        // The next file is the one at index urls.size(), so the files go strictly in order and
        // urls lines up with paths.
        File file = new File(paths.get(urls.size()));
        OkHttpUtils.post()
                .url(UrlConstants.UPLOAD_IMG)
                .headers(CommonUtils.getHeader())
                .addFile("file", file.getName(), file)
                .tag(SendImageOrderFragment.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error, and on a null or non-200 answer below, the chain
                        // stops and done is never called, so none of this batch is added.
                        CommonUtils.toast("上传失败，请稍后重试…");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null || response.getIntValue("code") != 200) {
                            CommonUtils.toast(response == null ? "上传失败，请稍后重试…" : response.getString("message"));
                            return;
                        }
                        // The URL is appended, and the next file started, only after a success.
                        urls.add(response.getJSONObject("data").getString("url"));
                        upload(paths, urls, done);
                    }
                });
    }

    private void send() {
        // Photos are required; the pickup and customer info are not checked.
        if (photos.isEmpty()) {
            CommonUtils.toast("请添加订单照片");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String[] sides = {"get_", "customer_"};
        String[] names = {"name", "tel", "address", "tag"};
        for (int side = 0; side < 2; side++) {
            for (int i = 0; i < names.length; i++) {
                // Builds keys such as get_name and customer_tel from the two prefixes and four
                // field names, following the column order of infos.
                params.put(sides[side] + names[i], infos[side][i] == null ? "" : infos[side][i]);
            }
        }
        // The URLs go as one JSON array string.
        params.put("photos", JSON.toJSONString(photos));
        params.put("send_time_desc", overTime);
        showProgressDialog();
        doHttp(CREATE_IMG_ORDER, HttpMethod.POST, UrlConstants.CREATE_IMG_ORDER, params, SendImageOrderFragment.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        // Only CREATE_IMG_ORDER answers here, so the send dialog is closed first in every case.
        dismissProgressDialog();
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        CommonUtils.toast("发单成功");
        photos.clear();
        llPhotos.removeAllViews();
        setInfo(1, "", "", "", "");
        overTime = "";
        tvOverTime.setText("");
        // Refreshes the orders page's tab "0", then tells the send page to switch back.
        EventBus.getDefault().post(new MessageEvent("OrdersFragment.refreshOrders", "0"));
        EventBus.getDefault().post(new MessageEvent("SendOrderFragment.switch0"));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.action) {
            case "SendImageOrderFragment.setCustomerGetInfo":
                // s0 from, s1 tel, s2 name, s3 address, s4 tag
                setInfo(Integer.parseInt(event.s0), event.s2, event.s1, event.s3, event.s4);
                break;
            case "SendImageOrderFragment.setOverTime":
                overTime = event.s0;
                tvOverTime.setText(String.format("送达时间：%s", overTime));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
