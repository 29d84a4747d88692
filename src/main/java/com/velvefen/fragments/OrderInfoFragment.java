/*
 * Shows one delivery order's details and fills a scrolling page from the server's reply. getOrder
 * requests the order by id, stores the parsed result in the shared order field and calls
 * setOrderInfo, which writes every view and hides the rows whose values are empty. Pull-to-refresh
 * and fetchData both go through getOrder, so each reply redraws the whole page from the newest
 * order. Taps on the phone rows dial numbers read from order at tap time. Three inner adapters
 * list the goods, the fee breakdown and the abnormal-order change log.
 */
package com.velvefen.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.velvefen.activities.LookAddressChangeActivity;
import com.velvefen.activities.OrderDetailActivity;
import com.velvefen.adapters.ExpandAdapter;
import com.velvefen.base.BaseFragment;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.Abnormal_order_log;
import com.velvefen.model.ExpandInfo;
import com.velvefen.model.FeeDetail;
import com.velvefen.model.Order;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.GlideImageEngine;
import com.velvefen.views.DashView;
import com.velvefen.views.MyListView;
import com.evsatro.runfast.R;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as its own click and refresh listener, so the tap and pull-to-refresh callbacks both read
 * and reload the single order field.
 */
public class OrderInfoFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Sent as the order_id query parameter on every request. It stays empty only when the fragment
     * has no arguments at all; a bundle without the key makes getString return null.
     */
    private String orderId = "";
    /**
     * Null until the first successful reply, then replaced whole on each successful refresh.
     * setOrderInfo, onClick and the photo tap listener all read this field rather than a captured
     * copy.
     */
    private Order order;

    private TextView tvTradeNo;
    private TextView tvCourierName;
    private ImageButton btnCallCourier;
    private TextView tvStatus;
    private TextView tvUpdateTime;
    private TextView tvGetName;
    private TextView tvGetTel;
    private TextView tvGetAddress;
    private TextView tvCustomerName;
    private TextView tvCustomerTel;
    private TextView tvCustomerAddress;
    private LinearLayout llSendTimeDesc;
    private TextView tvSendTimeDesc;
    private TextView tvFrom;
    private LinearLayout llFrom;
    private TextView tvOrderTime;
    private LinearLayout llOrderTime;
    private TextView tvOrderNo;
    private LinearLayout llOrderNo;
    private TextView tvOrderMark;
    private LinearLayout llOrderMark;
    private TextView tvPhoto;
    private LinearLayout llPhoto;
    private TextView tvNote;
    private LinearLayout llNote;
    private TextView tvContent;
    private MyListView lvContent;
    private TextView tvExpand;
    private MyListView lvExpand;
    private TextView tvOrderPrice;
    private TextView tvPayStatus;
    private TextView tvPayType;
    private TextView tvMerchantPayFee;
    private SwipeRefreshLayout refreshLayout;
    private MyListView lvFeeDetail;
    private LinearLayout llPayFeeDetail;
    private MyListView lvException;

    /**
     * Inflates with a null root and keeps the result in the inherited view field. It also
     * registers this fragment on the three tappable views and on the refresh layout, which is why
     * onClick only switches on those three ids.
     */
    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_info, null);

        tvTradeNo = view.findViewById(R.id.tv_trade_no);
        tvCourierName = view.findViewById(R.id.tv_courier_name);
        btnCallCourier = view.findViewById(R.id.btn_call_courier);
        btnCallCourier.setOnClickListener(this);
        tvStatus = view.findViewById(R.id.tv_status);
        tvUpdateTime = view.findViewById(R.id.tv_update_time);
        tvGetName = view.findViewById(R.id.tv_get_name);
        tvGetTel = view.findViewById(R.id.tv_get_tel);
        tvGetTel.setOnClickListener(this);
        tvGetAddress = view.findViewById(R.id.tv_get_address);
        tvCustomerName = view.findViewById(R.id.tv_customer_name);
        tvCustomerTel = view.findViewById(R.id.tv_customer_tel);
        tvCustomerTel.setOnClickListener(this);
        tvCustomerAddress = view.findViewById(R.id.tv_customer_address);
        llSendTimeDesc = view.findViewById(R.id.ll_send_time_desc);
        tvSendTimeDesc = view.findViewById(R.id.tv_send_time_desc);
        tvFrom = view.findViewById(R.id.tv_from);
        llFrom = view.findViewById(R.id.ll_from);
        tvOrderTime = view.findViewById(R.id.tv_order_time);
        llOrderTime = view.findViewById(R.id.ll_order_time);
        tvOrderNo = view.findViewById(R.id.tv_order_no);
        llOrderNo = view.findViewById(R.id.ll_order_no);
        tvOrderMark = view.findViewById(R.id.tv_order_mark);
        llOrderMark = view.findViewById(R.id.ll_order_mark);
        tvPhoto = view.findViewById(R.id.tv_photo);
        llPhoto = view.findViewById(R.id.ll_photo);
        tvNote = view.findViewById(R.id.tv_note);
        llNote = view.findViewById(R.id.ll_note);
        tvContent = view.findViewById(R.id.tv_content);
        lvContent = view.findViewById(R.id.lv_content);
        tvExpand = view.findViewById(R.id.tv_expand);
        lvExpand = view.findViewById(R.id.lv_expand);
        tvOrderPrice = view.findViewById(R.id.tv_order_price);
        tvPayStatus = view.findViewById(R.id.tv_pay_status);
        tvPayType = view.findViewById(R.id.tv_pay_type);
        lvFeeDetail = view.findViewById(R.id.lv_fee_detail);
        tvMerchantPayFee = view.findViewById(R.id.tv_merchant_pay_fee);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // A pull gesture calls onRefresh, which reloads the order through the same getOrder path
        // as the first load.
        refreshLayout.setOnRefreshListener(this);
        llPayFeeDetail = view.findViewById(R.id.ll_pay_fee_detail);
        lvException = view.findViewById(R.id.lv_exception);
    }

    @Override
    protected void initVariables() {
        // getArguments is read twice, so both reads see the same bundle; the null check only
        // guards the no-arguments case.
        orderId = getArguments() == null ? "" : getArguments().getString("orderId");
    }

    /**
     * The initial load is the same request as a manual refresh. It depends on orderId already
     * being set, because getOrder sends whatever the field holds.
     */
    @Override
    protected void fetchData() {
        getOrder();
    }

    /**
     * Shows the spinner, then fetches asynchronously, and stops the spinner in every callback
     * branch before looking at the result. A failure leaves the previously shown order and views
     * untouched.
     */
    private void getOrder() {
        // Measuring with zero specs gives the layout a size first, so that setRefreshing(true) can
        // show its spinner even when it runs before the first layout pass.
        refreshLayout.measure(0, 0);
        refreshLayout.setRefreshing(true);
        // The request carries the shared headers from CommonUtils.getHeader and is tagged with
        // OrderDetailActivity.class, so it can be cancelled by tag together with other requests
        // that share that tag.
        OkHttpUtils
                .get()
                .url(UrlConstants.GET_ORDER)
                .headers(CommonUtils.getHeader())
                .addParams("order_id", orderId)
                .tag(OrderDetailActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    // Covers network and transport failures. It only stops the spinner and shows a
                    // retry toast, and order keeps its old value.
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        refreshLayout.setRefreshing(false);
                        CommonUtils.toast("获取订单详情失败，请重试");

                    }

                    // The body is accepted only when it is non-null and its code is 200. For
                    // example, a reply with code 200 and a data object becomes the new order and
                    // the page is redrawn. Any other code shows the server's message field
                    // instead.
                    @Override
                    public void onResponse(JSONObject response, int i) {
                        refreshLayout.setRefreshing(false);
                        if (response == null) {
                            CommonUtils.toast("获取订单详情失败");
                            return;
                        }
                        // getIntValue yields 0 when the code field is absent, so a reply without a
                        // code is handled like any other failure code.
                        int code = response.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }
                        // The data field is read as a string and parsed again into Order,
                        // replacing the previous order before setOrderInfo reads it.
                        order = JSON.parseObject(response.getString("data"), Order.class);
                        setOrderInfo();
                    }
                });
    }

    /**
     * Writes every section from order in one pass. Optional rows follow one rule: an empty value
     * hides the row's container and a non-empty value shows it and sets its text. Both branches
     * set visibility each time, so a refresh that clears a value also hides a row that was shown
     * before.
     */
    private void setOrderInfo() {
        tvTradeNo.setText(String.format("配送单号：%s", order.getTrade_no()));
        // An empty courier name shows a fixed placeholder. The call button is shown only when the
        // courier has a phone number, so the courier branch in onClick is reached only when that
        // number is non-empty.
        tvCourierName.setText(TextUtils.isEmpty(order.getCourier().getCourier_name()) ? "未知" : order.getCourier().getCourier_name());
        if (TextUtils.isEmpty(order.getCourier().getCourier_tel())) {
            btnCallCourier.setVisibility(View.GONE);
        } else {
            btnCallCourier.setVisibility(View.VISIBLE);
        }
        // The status code is parsed as an integer and used as the array index. For example, status
        // "5" selects the sixth entry and "7" the last one. Slot 0 has no label.
        String statusArray[] = {"", "待发单", "待抢单", "待接单", "取单中", "配送中", "已送达", "已撤销"};
        tvStatus.setText(statusArray[Integer.valueOf(order.getStatus())]);
        // substring(2) drops the first two characters of the server's update time before the label
        // is prefixed.
        tvUpdateTime.setText("更新时间" + order.getUpdate_time().substring(2));
        //取单信息
        tvGetName.setText(TextUtils.isEmpty(order.getGet_name()) ? "-" : order.getGet_name());
        // Phone rows fall back to an empty text rather than the "-" used for names and addresses.
        // onClick relies on the same emptiness check before dialling.
        tvGetTel.setText(TextUtils.isEmpty(order.getGet_tel()) ? "" : order.getGet_tel());
        tvGetAddress.setText(TextUtils.isEmpty(order.getGet_address()) ? "-" : order.getGet_address());
        //收货信息
        tvCustomerName.setText(TextUtils.isEmpty(order.getCustomer_name()) ? "-" : order.getCustomer_name());
        tvCustomerTel.setText(TextUtils.isEmpty(order.getCustomer_tel()) ? "" : order.getCustomer_tel());
        tvCustomerAddress.setText(TextUtils.isEmpty(order.getCustomer_address()) ? "-" : order.getCustomer_address());
        if (TextUtils.isEmpty(order.getSend_time_desc())) {
            llSendTimeDesc.setVisibility(View.GONE);
        } else {
            llSendTimeDesc.setVisibility(View.VISIBLE);
            tvSendTimeDesc.setText(order.getSend_time_desc());
        }
        if (TextUtils.isEmpty(order.getOrder_from())) {
            llFrom.setVisibility(View.GONE);
        } else {
            llFrom.setVisibility(View.VISIBLE);
            tvFrom.setText(order.getOrder_from());
        }
        if (TextUtils.isEmpty(order.getOrder_time())) {
            llOrderTime.setVisibility(View.GONE);
        } else {
            llOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText(order.getOrder_time());
        }
        if (TextUtils.isEmpty(order.getOrder_no())) {
            llOrderNo.setVisibility(View.GONE);
        } else {
            llOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrder_no());
        }
        if (TextUtils.isEmpty(order.getOrder_mark())) {
            llOrderMark.setVisibility(View.GONE);
        } else {
            llOrderMark.setVisibility(View.VISIBLE);
            tvOrderMark.setText(order.getOrder_mark());
        }
        if (TextUtils.isEmpty(order.getOrder_photo())) {
            llPhoto.setVisibility(View.GONE);
        } else {
            llPhoto.setVisibility(View.VISIBLE);
            // The listener reads order when tapped, not when it is set. After a refresh it opens
            // the newest photos, even though each redraw attaches a new listener.
            tvPhoto.setOnClickListener(v -> {
                // A non-empty photos list opens a multi-image browser starting at the first image.
                // Otherwise only the single order_photo URL is shown. In both modes a tap on an
                // image closes the browser. setImageList takes an ArrayList, so the photos list is
                // cast to it.
                if (order.getPhotos() != null && order.getPhotos().size() > 0) {
                    //设置完成后调用show方法，如果使用了recyclerView或者listView，还需要设置view
                    MNImageBrowser.with(mActivity)
                            //当前位置 默认是0
                            .setCurrentPosition(0)
                            //图片加载引擎 项目中实现了一个Glide加载
                            .setImageEngine(new GlideImageEngine())
                            //图片列表
                            .setImageList((ArrayList<String>) order.getPhotos())
                            //屏幕方向(支持竖屏和横屏  默认竖屏)()
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            //单击响应
                            .setOnClickListener((activity, imageView, position, bean) -> MNImageBrowser.finishImageBrowser())
                            .show(tvPhoto);
                } else {
                    // Fallback for orders that have an order_photo value but no photos list; this
                    // is the case that made the row visible.
                    MNImageBrowser.with(mActivity)
                            //当前位置 默认是0
                            .setCurrentPosition(0)
                            //图片加载引擎 项目中实现了一个Glide加载
                            .setImageEngine(new GlideImageEngine())
                            //单张图片地址
                            .setImageUrl(order.getOrder_photo())
                            //屏幕方向(支持竖屏和横屏  默认竖屏)()
                            .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                            //单击响应
                            .setOnClickListener((activity, imageView, position, bean) -> MNImageBrowser.finishImageBrowser())
                            .show(tvPhoto);
                }
            });
        }
        if (TextUtils.isEmpty(order.getOrder_note())) {
            llNote.setVisibility(View.GONE);
        } else {
            llNote.setVisibility(View.VISIBLE);
            tvNote.setText(String.format("备注：%s", order.getOrder_note()));
        }

        //自定义信息转化
        String custom = order.getCustom();
        // A null or empty custom string leaves both expand views exactly as they were. Only a
        // non-empty string is parsed, and it must hold a JSON array.
        if (custom != null && !custom.isEmpty()) {
            // The string is parsed as a fastjson array. Each element is serialised back to text
            // and read again with Gson into ExpandInfo, so the mapping follows Gson's field rules
            // rather than fastjson's. For example, an array with two objects gives two rows.
            JSONArray customArr = JSON.parseArray(custom);
            ArrayList<ExpandInfo> expandInfos = new ArrayList<>();
            if (customArr.size() > 0) {
                for (int i = 0; i < customArr.size(); i++) {
                    JSONObject object = customArr.getJSONObject(i);
                    String objectStr = object.toString();
                    ExpandInfo expandInfo = new Gson().fromJson(objectStr, ExpandInfo.class);
                    expandInfos.add(expandInfo);
                }
            }
            // A parsed but empty array, such as "[]", hides the list. tvExpand is hidden in both
            // branches.
            if (expandInfos.size() > 0) {
                ExpandAdapter expandAdapter = new ExpandAdapter(mActivity, expandInfos);
                tvExpand.setVisibility(View.GONE);
                lvExpand.setVisibility(View.VISIBLE);
                //去掉分割线
                lvExpand.setDividerHeight(0);
                lvExpand.setAdapter(expandAdapter);
            } else {
                tvExpand.setVisibility(View.GONE);
                lvExpand.setVisibility(View.GONE);
            }
        }
        // The fee list is shown only when the order has at least one fee entry. A null or empty
        // list hides it.
        if (order.getFee_detail() != null && order.getFee_detail().size() > 0) {
            ArrayList<FeeDetail> feeDetails = new ArrayList<>();
            // The entries are copied into a new ArrayList, the type FeeDetailAdapter's constructor
            // takes, so the adapter holds its own list of the same FeeDetail objects.
            feeDetails.addAll(order.getFee_detail());
            FeeDetailAdapter adapter = new FeeDetailAdapter(mActivity, feeDetails);
            lvFeeDetail.setVisibility(View.VISIBLE);
            //去掉分割线
            lvFeeDetail.setDividerHeight(0);
            lvFeeDetail.setAdapter(adapter);
        } else {
            lvFeeDetail.setVisibility(View.GONE);
        }


        // A null or zero-length price hides the price text. Otherwise the price goes through
        // CommonUtils.subZeroAndDot before the currency sign is added.
        if (order.getOrder_price() == null || order.getOrder_price().length() <= 0) {
            tvOrderPrice.setVisibility(View.GONE);
        } else {
            tvOrderPrice.setVisibility(View.VISIBLE);
            tvOrderPrice.setText(String.format("￥%s", CommonUtils.subZeroAndDot(order.getOrder_price())));
        }
        // Only the exact value "0" shows the first label. Any other non-empty value, such as "1",
        // shows the second one.
        if (order.getPay_status() == null || order.getPay_status().length() <= 0) {
            tvPayStatus.setVisibility(View.GONE);
        } else {
            tvPayStatus.setVisibility(View.VISIBLE);
            if (order.getPay_status().equals("0")) {
                tvPayStatus.setText("-已经支付");
            } else {
                tvPayStatus.setText("-货到付款");
            }
        }
        // Values other than "1", "2" and "3" match no case, so the pay type text keeps whatever it
        // held before.
        switch (order.getPay_type()) {
            case "1":
                tvPayType.setText("在线支付");
                break;
            case "2":
                tvPayType.setText("事后结算");
                break;
            case "3":
                tvPayType.setText("扣储备金");
                break;
        }
        tvMerchantPayFee.setText("￥" + order.getMerchant_pay_fee());


        //有商品列表时用列表展示订单内容
        if (order.getOrder_content_arr() == null || order.getOrder_content_arr().size() == 0) {
            // Used only when there are no item rows. The plain content string is shown as prefixed
            // text when non-empty, and both content views are hidden when it is null or empty.
            String orderContent = order.getOrder_content();
            //普通的订单内容
            if (orderContent == null || orderContent.isEmpty()) {
                lvContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.GONE);
            } else {
                lvContent.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(String.format("内容：%s", orderContent));
            }
        } else {
            // Item rows take priority over the plain content string. A new OrderContentAdapter is
            // filled before it is attached, because its list is null until setDatas runs.
            lvContent.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            OrderContentAdapter odad = new OrderContentAdapter();
            odad.setDatas(order.getOrder_content_arr());
            lvContent.setAdapter(odad);
        }

        // Runs after the fee text was set above. When the flag is exactly "1", the fee amount is
        // replaced by a fixed label.
        if (order.getNeed_calc_status().equals("1")) {
            tvMerchantPayFee.setText("送达后计价");
        }

        // The exception list gets a new adapter only when the log has entries. When the log is
        // empty, lvException keeps whatever adapter it already had.
        if (order.getAbnormal_order_log().size() > 0) {
            ExceptionAdapter adapter = new ExceptionAdapter(order.getAbnormal_order_log());
            lvException.setAdapter(adapter);
        }
    }

    /**
     * Taps are matched by view id. The courier number is read through getCourier without the null
     * and empty checks the other two cases make.
     */
    @Override
    public void onClick(View v) {
        // Each tap dials the number currently held by order. The courier number must be non-null,
        // because contains is called on it. An empty pickup or customer number is ignored.
        switch (v.getId()) {
            case R.id.btn_call_courier:
                String str = order.getCourier().getCourier_tel();
                // Only the part before the first underscore is dialled. For example, "12345_67"
                // dials "12345", and a number without an underscore is dialled as is. The same
                // split is used for the pickup and customer numbers below.
                String courierTel = str.contains("_") ? order.getCourier().getCourier_tel().split("_")[0] : order.getCourier().getCourier_tel();
                CommonUtils.call(mActivity, courierTel);
                break;
            case R.id.tv_get_tel:
                if (order == null || TextUtils.isEmpty(order.getGet_tel())) break;
                str = order.getGet_tel();
                String getTel = str.contains("_") ? order.getGet_tel().split("_")[0] : order.getGet_tel();
                CommonUtils.call(mActivity, getTel);
                break;
            case R.id.tv_customer_tel:
                if (order == null || TextUtils.isEmpty(order.getCustomer_tel())) break;
                str = order.getCustomer_tel();
                String customerTel = str.contains("_") ? order.getCustomer_tel().split("_")[0] : order.getCustomer_tel();
                CommonUtils.call(mActivity, customerTel);
                break;
        }
    }

    /**
     * The pull gesture reuses getOrder, so the spinner, error toasts and full redraw behave as
     * they do on the first load.
     */
    @Override
    public void onRefresh() {
        getOrder();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Lists the order's goods as name, quantity and price rows. It keeps the list it is given
     * rather than a copy, so setDatas must run before the adapter is attached, or getCount reads a
     * null list.
     */
    public class OrderContentAdapter extends BaseAdapter {
        private List<Order.OrderContentArr> mDatas;

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Replaces the backing list without calling notifyDataSetChanged. setOrderInfo calls it
         * only on a fresh adapter, before setAdapter.
         */
        public void setDatas(List<Order.OrderContentArr> datas) {
            this.mDatas = datas;
        }

        /**
         * Uses the view-holder pattern: a row is inflated and its three text views looked up only
         * when no recycled view is passed in. A reused row gets its holder back from the view's
         * tag.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_content, null);
                holder.tvName = view.findViewById(R.id.tv_name);
                holder.tvNum = view.findViewById(R.id.tv_num);
                holder.tvPrice = view.findViewById(R.id.tv_price);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Every field is rewritten for each position, so a recycled row never shows the
            // previous item's values. For example, quantity 2 and price 9.5 show "X2" and "￥9.5".
            Order.OrderContentArr contentArr = mDatas.get(i);
            holder.tvName.setText(contentArr.getName());
            holder.tvPrice.setText(String.format("￥%s", contentArr.getPrice()));
            holder.tvNum.setText(String.format("X%s", contentArr.getQuantity()));
            return view;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvNum;
            TextView tvPrice;
        }
    }

    /**
     * Shows one row for each fee entry, with name, description and amount. The list comes from
     * setOrderInfo's copy of the order's fees.
     */
    public class FeeDetailAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<FeeDetail> mData;

        public FeeDetailAdapter(Context context, ArrayList<FeeDetail> feeDetails) {
            this.mContext = context;
            this.mData = feeDetails;
        }


        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates item_billing_details only when no recycled row is given, keeping its views in a
         * holder stored as the row's tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_billing_details, null);
                viewHolder.tvName = convertView.findViewById(R.id.tv_name);
                viewHolder.tvDesc = convertView.findViewById(R.id.tv_desc);
                viewHolder.tvMoney = convertView.findViewById(R.id.tv_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The name gets a full-width colon appended and the amount a currency sign prefixed.
            // For example, a fee named A with amount 3 shows "A：" and "￥3".
            FeeDetail feeDetail = mData.get(position);
            viewHolder.tvName.setText(feeDetail.getName() + "：");
            viewHolder.tvDesc.setText(feeDetail.getDesc());
            viewHolder.tvMoney.setText("￥" + feeDetail.getMoney());
            return convertView;
        }


        private class ViewHolder {
            TextView tvName, tvDesc, tvMoney;
        }

    }

    /**
     * Renders the abnormal-order change log as a vertical timeline. Each entry shows contact
     * details, an optional description, the distance change and, when the entries differ, rows
     * that open the address changes or show the fee change.
     */
    private class ExceptionAdapter extends BaseAdapter {

        private List<Abnormal_order_log> abnormal_order_logs;

        public ExceptionAdapter(List<Abnormal_order_log> abnormal_order_log) {
            abnormal_order_logs = abnormal_order_log;
        }

        @Override
        public int getCount() {
            return abnormal_order_logs.size();
        }

        @Override
        public Object getItem(int i) {
            return abnormal_order_logs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Inflates item_exception against the parent without attaching it, then caches the row's
         * views in a holder. Each call resets every visibility it controls, because recycled rows
         * may come from a different entry.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_exception, viewGroup, false);
                viewHolder.dashView = view.findViewById(R.id.dash_view);
                viewHolder.tvStatus = view.findViewById(R.id.tv_status);
                viewHolder.tvTime = view.findViewById(R.id.tv_time);
                viewHolder.tvName = view.findViewById(R.id.tv_name);
                viewHolder.tvTel = view.findViewById(R.id.tv_tel);
                viewHolder.llDescription = view.findViewById(R.id.ll_description);
                viewHolder.tvDescription = view.findViewById(R.id.tv_description);
                viewHolder.llChangeGetAddress = view.findViewById(R.id.ll_change_get_address);
                viewHolder.llChangeCustomerAddress = view.findViewById(R.id.ll_change_customer_address);
                viewHolder.llChangePayFee = view.findViewById(R.id.ll_change_pay_fee);
                viewHolder.tvChangeDistance = view.findViewById(R.id.tv_change_distance);
                viewHolder.tvChangePayFee = view.findViewById(R.id.tv_change_pay_fee);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            Abnormal_order_log abnormalOrderLog = abnormal_order_logs.get(i);
            // The dashed connector is hidden on the first entry and shown on every later one, so
            // it only joins an entry to the one above it.
            if (i == 0) {
                viewHolder.dashView.setVisibility(View.GONE);
            } else {
                viewHolder.dashView.setVisibility(View.VISIBLE);
            }
            viewHolder.tvTime.setText(abnormalOrderLog.getCreate_time());
            viewHolder.tvName.setText(abnormalOrderLog.getContact_name());
            viewHolder.tvTel.setText(abnormalOrderLog.getContact_tel());
            // The description row appears only for a non-empty desc. isEmpty is called directly,
            // so desc must be non-null.
            if (abnormalOrderLog.getDesc().isEmpty()) {
                viewHolder.llDescription.setVisibility(View.GONE);
            } else {
                viewHolder.llDescription.setVisibility(View.VISIBLE);
                viewHolder.tvDescription.setText(abnormalOrderLog.getDesc());
            }
            // The new and old distances form one line. For example, 3.2 and 2.5 give
            // "3.2km(变更前：2.5km)".
            viewHolder.tvChangeDistance.setText(abnormalOrderLog.getNew_distance() + "km(变更前：" + abnormalOrderLog.getOld_distance() + "km)");
            // The customer-address row appears only when the old and new customer tags differ. Its
            // tap opens LookAddressChangeActivity with the flag "customer" and the whole log
            // entry, captured for this position.
            if (abnormalOrderLog.getOld_customer_tag().equals(abnormalOrderLog.getNew_customer_tag())) {
                viewHolder.llChangeCustomerAddress.setVisibility(View.GONE);
            } else {
                viewHolder.llChangeCustomerAddress.setVisibility(View.VISIBLE);
                viewHolder.llChangeCustomerAddress.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, LookAddressChangeActivity.class);
                    intent.putExtra("flag", "customer");
                    intent.putExtra("abnormal_order_log", abnormalOrderLog);
                    mActivity.startActivity(intent);
                });
            }
            // Same rule for the pickup address: tags that differ show the row, and its tap opens
            // the change screen with the flag "get".
            if (abnormalOrderLog.getOld_get_tag().equals(abnormalOrderLog.getNew_get_tag())) {
                viewHolder.llChangeGetAddress.setVisibility(View.GONE);
            } else {
                viewHolder.llChangeGetAddress.setVisibility(View.VISIBLE);
                viewHolder.llChangeGetAddress.setOnClickListener(v -> {
                    Intent intent = new Intent(mActivity, LookAddressChangeActivity.class);
                    intent.putExtra("flag", "get");
                    intent.putExtra("abnormal_order_log", abnormalOrderLog);
                    mActivity.startActivity(intent);
                });
            }
            // An is_deduct of 0 hides the fee-change row. Any other value shows the new and old
            // merchant fees in one line, for example "12元（变更前：10元）".
            if (abnormalOrderLog.getIs_deduct() == 0) {
                viewHolder.llChangePayFee.setVisibility(View.GONE);
            } else {
                viewHolder.llChangePayFee.setVisibility(View.VISIBLE);
                viewHolder.tvChangePayFee.setText(abnormalOrderLog.getNew_merchant_pay_fee() + "元（变更前：" + abnormalOrderLog.getOld_merchant_pay_fee() + "元）");
            }
            return view;
        }

        class ViewHolder {
            DashView dashView;
            TextView tvStatus;
            TextView tvTime;
            TextView tvName;
            TextView tvTel;
            LinearLayout llDescription;
            TextView tvDescription;
            LinearLayout llChangeGetAddress;
            LinearLayout llChangeCustomerAddress;
            LinearLayout llChangePayFee;
            TextView tvChangeDistance;
            TextView tvChangePayFee;
        }
    }

}
