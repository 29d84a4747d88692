/*
 * Fetches one delivery order by id from the server and fills a detail screen with its status,
 * sender and receiver, fees, payment, goods and change log. initVariables reads the id from the
 * arguments and wires the click and pull-to-refresh listeners. fetchData and onRefresh both call
 * getOrder, whose success callback stores the parsed Order in the shared order field and then
 * calls setOrderInfo to redraw every view. The click handlers and the courier block flow all read
 * that field, so they depend on a load having succeeded first. A block or unblock request posts to
 * the server and then reloads the whole order.
 */
package com.evsatro.runfast.ui.orderDetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseFragmentNoP;
import com.evsatro.runfast.databinding.OrderInfoFragmentBinding;
import com.evsatro.runfast.image.GlideImageEngine;
import com.evsatro.runfast.model.Abnormal_order_log;
import com.evsatro.runfast.model.ExpandInfo;
import com.evsatro.runfast.model.FeeDetail;
import com.evsatro.runfast.model.Order;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.ui.dialog.SimpleDialog;
import com.evsatro.runfast.utils.CommonUtils;
import com.evsatro.runfast.views.DashView;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Acts as the click listener for every tappable view and as the refresh listener, so both kinds of
 * event land in this one object.
 */
public class OrderInfoFragment extends BaseFragmentNoP<OrderInfoFragmentBinding> implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Sent as the order_id query parameter. It starts empty and is replaced in initVariables.
     */
    private String orderId = "";
    /**
     * Stays null until the first successful response. Each later response replaces it, and all
     * handlers read the current value at the moment they run.
     */
    private Order order;

    @Override
    protected OrderInfoFragmentBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // Passes false for attachToParent because the fragment's container attaches the returned
        // root view itself.
        return OrderInfoFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initVariables() {
        // Falls back to an empty id when there is no arguments bundle. A bundle without the key
        // yields null from getString.
        orderId = getArguments() != null ? getArguments().getString("orderId") : "";
        // One listener serves all five views, and onClick tells them apart by view id.
        binding.btnCallCourier.setOnClickListener(this);
        binding.tvGetTel.setOnClickListener(this);
        binding.tvCustomerTel.setOnClickListener(this);
        binding.refreshLayout.setOnRefreshListener(this);
        binding.tvCourierTel.setOnClickListener(this);
        binding.tvBlock.setOnClickListener(this);
    }

    @Override
    protected void fetchData() {
        // Loading starts only from here and from onRefresh.
        getOrder();
    }

    private void getOrder() {
        // Measures the layout before setRefreshing(true) so the spinner has a size and can appear
        // even before the first layout pass.
        binding.refreshLayout.measure(0, 0);
        binding.refreshLayout.setRefreshing(true);
        // Tags the request with the activity class so it can be grouped, and cancelled, together
        // with that activity's other requests.
        OkHttpUtils.get()
                .url(UrlConstants.GET_ORDER)
                .addParams("order_id", orderId)
                .tag(OrderDetailActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The spinner is stopped on the error path as well as on the response
                        // path, so it never stays spinning.
                        binding.refreshLayout.setRefreshing(false);
                        CommonUtils.toast("获取订单详情失败，请重试");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        binding.refreshLayout.setRefreshing(false);
                        if (response == null) {
                            CommonUtils.toast("获取订单详情失败");
                            return;
                        }
                        // getIntValue yields 0 when "code" is absent, so a response without a code
                        // is treated as a failure, and the server message is shown.
                        int code = response.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(response.getString("message"));
                            return;
                        }
                        // The "data" string is parsed into a fresh Order that replaces the
                        // previous one before the views are rebound.
                        order = JSON.parseObject(response.getString("data"), Order.class);
                        setOrderInfo();

                    }
                });

    }

    /**
     * Rebinds every view from order. Most branches set visibility both ways, because on a refresh
     * the views still hold the state left by the previous order.
     */
    private void setOrderInfo() {

        // The content container becomes visible only once an order has been bound.
        binding.llContent.setVisibility(View.VISIBLE);
        binding.tvTradeNo.setText(String.format("配送单号：%s", order.getTrade_no()));
        // The lambda reads the field when clicked, so after a refresh it copies the newest trade
        // number.
        binding.tvCopyTradeNo.setOnClickListener(v -> CommonUtils.copy(order.getTrade_no()));

        // Per the status labels below, these codes are waiting to be sent, waiting to be grabbed,
        // waiting to be accepted and revoked. For them the position block is hidden entirely.
        List<String> strings = Arrays.asList(new String[]{"1", "2", "3", "7"});
        if (strings.contains(order.getStatus())) {
            binding.llOrderPositionInfo.setVisibility(View.GONE);
        } else {
            binding.llOrderPositionInfo.setVisibility(View.VISIBLE);

            //站点接单的订单只显示当前站点，否则显示配送员和电话
            if (TextUtils.equals("10", order.getStatus()) && (TextUtils.equals("2", order.getFocus_status()) || TextUtils.equals("5", order.getFocus_status()))) {
                binding.tvOrderPosition.setText(order.getSite_name());
                binding.tvOrderPositionName.setText("当前站点：");
                binding.tvBlock.setVisibility(View.GONE);
                binding.llCourierTel.setVisibility(View.GONE);
            } else {
                // An empty courier name shows a placeholder instead of a blank.
                binding.tvOrderPosition.setText(TextUtils.isEmpty(order.getCourier().getCourier_name()) ? "暂无" : order.getCourier().getCourier_name());
                binding.tvOrderPositionName.setText("配送员：");
                binding.tvBlock.setVisibility(View.VISIBLE);
                //判断是否拉黑
                if (order.getIs_block() == 1) {
                    binding.tvBlock.setText("移出黑名单");
                } else {
                    binding.tvBlock.setText("加入黑名单");
                }

                // The courier phone row is shown only when there is a number to show or dial.
                if (TextUtils.isEmpty(order.getCourier().getCourier_tel())) {
                    binding.llCourierTel.setVisibility(View.GONE);
                } else {
                    binding.llCourierTel.setVisibility(View.VISIBLE);
                    binding.tvCourierTel.setText(order.getCourier().getCourier_tel());
                }

            }


        }

        // Maps status codes to labels. "5" and "10" share the same in-delivery label, and an
        // unknown code clears the text.
        switch (order.getStatus()) {
            case "1":
                binding.tvStatus.setText("待发单");
                break;
            case "2":
                binding.tvStatus.setText("待抢单");
                break;
            case "3":
                binding.tvStatus.setText("待接单");
                break;
            case "4":
                binding.tvStatus.setText("取单中");
                break;
            case "5":
                binding.tvStatus.setText("配送中");
                break;
            case "6":
                binding.tvStatus.setText("已送达");
                break;
            case "7":
                binding.tvStatus.setText("已撤销");
                break;
            case "10":
                binding.tvStatus.setText("配送中");
                break;
            default:
                binding.tvStatus.setText("");
                break;
        }

        //更新时间
        binding.tvUpdateTime.setText("更新时间：" + order.getUpdate_time().substring(2));
        // Names and addresses fall back to "-", while phone fields fall back to an empty string so
        // that nothing looks dialable.
        binding.tvGetName.setText(TextUtils.isEmpty(order.getGet_name()) ? "-" : order.getGet_name());
        binding.tvGetTel.setText(TextUtils.isEmpty(order.getGet_tel()) ? "" : order.getGet_tel());
        binding.tvGetAddress.setText(TextUtils.isEmpty(order.getGet_address()) ? "-" : order.getGet_address());
        binding.tvCustomerName.setText(TextUtils.isEmpty(order.getCustomer_name()) ? "-" : order.getCustomer_name());
        binding.tvCustomerTel.setText(TextUtils.isEmpty(order.getCustomer_tel()) ? "" : order.getCustomer_tel());
        binding.tvCustomerAddress.setText(TextUtils.isEmpty(order.getCustomer_address()) ? "-" : order.getCustomer_address());
        // This and the following optional rows share one rule: an empty value hides the whole row,
        // and a non-empty value shows the row and fills it.
        if (TextUtils.isEmpty(order.getSend_time_desc())) {
            //隐藏布局
            binding.llSendTimeDesc.setVisibility(View.GONE);
        } else {
            binding.llSendTimeDesc.setVisibility(View.VISIBLE);
            binding.tvSendTimeDesc.setText(order.getSend_time_desc());
        }
        if (TextUtils.isEmpty(order.getOrder_from())) {
            //隐藏布局
            binding.llFrom.setVisibility(View.GONE);
        } else {
            binding.llFrom.setVisibility(View.VISIBLE);
            binding.tvFrom.setText(order.getOrder_from());
        }
        if (TextUtils.isEmpty(order.getOrder_time())) {
            //隐藏布局
            binding.llOrderTime.setVisibility(View.GONE);
        } else {
            binding.llOrderTime.setVisibility(View.VISIBLE);
            binding.tvOrderTime.setText(order.getOrder_time());
        }
        if (TextUtils.isEmpty(order.getOrder_no())) {
            //隐藏布局
            binding.llOrderNo.setVisibility(View.GONE);
        } else {
            binding.llOrderNo.setVisibility(View.VISIBLE);
            binding.tvOrderNo.setText(order.getOrder_no());
        }
        if (TextUtils.isEmpty(order.getOrder_mark())) {
            //隐藏布局
            binding.llOrderMark.setVisibility(View.GONE);
        } else {
            binding.llOrderMark.setVisibility(View.VISIBLE);
            binding.tvOrderMark.setText(order.getOrder_mark());
        }
        if (TextUtils.isEmpty(order.getOrder_photo())) {
            //隐藏布局
            binding.llPhoto.setVisibility(View.GONE);
        } else {
            binding.llPhoto.setVisibility(View.VISIBLE);
            // The viewer is wired only when order_photo is set. On click it prefers the photos
            // list and falls back to the single order_photo URL.
            binding.tvPhoto.setOnClickListener(v -> {

                if (order.getPhotos() != null && order.getPhotos().size() > 0) {
                    // Opens at the first image in portrait mode, anchored to the photo label.
                    // Tapping an image closes the browser.
                    MNImageBrowser.with(mActivity).setCurrentPosition(0).setImageEngine(new GlideImageEngine()).setImageList((ArrayList) order.getPhotos()).setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait).setOnClickListener((context, imageViewPager, position, url) -> {
                        MNImageBrowser.finishImageBrowser();
                    }).show(binding.tvPhoto);
                } else {
                    // Single-image path, used when the photos list is null or empty.
                    MNImageBrowser.with(mActivity).setCurrentPosition(0).setImageEngine(new GlideImageEngine()).setImageUrl(order.getOrder_photo()).setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait).setOnClickListener((context, imageViewPager, position, url) -> {
                        MNImageBrowser.finishImageBrowser();
                    }).show(binding.tvPhoto);
                }

            });
        }
        if (TextUtils.isEmpty(order.getOrder_note())) {
            //隐藏布局
            binding.llNote.setVisibility(View.GONE);
        } else {
            binding.llNote.setVisibility(View.VISIBLE);
            binding.tvNote.setText(String.format("备注：%s", order.getOrder_note()));
        }
        // custom holds a JSON array string, and each element becomes one ExpandInfo row.
        String content = order.getCustom();
        if (content != null && !content.isEmpty()) {
            JSONArray jsonArray = JSON.parseArray(content);
            ArrayList<ExpandInfo> expandList = new ArrayList<>();
            if (jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // Each element is re-serialized by fastjson and then parsed by Gson into
                    // ExpandInfo.
                    ExpandInfo expandInfo = new Gson().fromJson(jsonObject.toString(), ExpandInfo.class);
                    expandList.add(expandInfo);
                }
            }
            // The plain-text expand view is hidden in both cases. The list is shown only when at
            // least one entry was parsed.
            if (expandList.size() > 0) {
                ExpandAdapter expandAdapter = new ExpandAdapter(mActivity, expandList);
                binding.tvExpand.setVisibility(View.GONE);
                binding.lvExpand.setVisibility(View.VISIBLE);
                binding.lvExpand.setDividerHeight(0);
                binding.lvExpand.setAdapter(expandAdapter);
            } else {
                binding.tvExpand.setVisibility(View.GONE);
                binding.lvExpand.setVisibility(View.GONE);
            }
        }

            // The fee details are copied into an ArrayList because FeeDetailAdapter's constructor
            // takes that type.
            if (order.getFee_detail() != null && order.getFee_detail().size() > 0) {
                List<FeeDetail> feeDetaillist = order.getFee_detail(); //获取费用明细的List集合
                ArrayList<FeeDetail> feeDetail = new ArrayList<>(); //定义一个ArrayList集合来接收
                feeDetail.addAll(feeDetaillist); //把List集合存到ArrayList集合中
                FeeDetailAdapter feeDetailAdapter = new FeeDetailAdapter(mActivity, feeDetail);
                binding.lvFeeDetail.setVisibility(View.VISIBLE);
                binding.lvFeeDetail.setDividerHeight(0);
                binding.lvFeeDetail.setAdapter(feeDetailAdapter);
            } else {
                binding.lvFeeDetail.setVisibility(View.GONE);
            }
        // A pay_status of "0" shows the already-paid text, and any other non-empty value shows
        // cash on delivery. The calc branch below may override this view's visibility.
        if (order.getPay_status() != null && order.getPay_status().length() > 0) {
            if (order.getPay_status().equals("0")) {
                binding.tvPayStatus.setText("-已经支付");
            } else {
                binding.tvPayStatus.setText("-货到付款");
            }
        } else {
            binding.tvPayStatus.setVisibility(View.GONE);
        }
        // A need_calc_status of "1" means the merchant fee is settled after delivery, so the fee,
        // its crossed-out original and the pay type are hidden. For example, order_price "0" shows
        // the awaiting-courier text, while "12.5" shows "￥12.5".
        if (order.getNeed_calc_status().equals("1")) {
            binding.tvMerchantPayFee.setText("送达后计价");
            binding.tvPrimaryMerchantPayFee.setVisibility(View.GONE);
            binding.tvPayType.setVisibility(View.INVISIBLE);

            if (Float.valueOf(order.getOrder_price()) > 0) {
                binding.tvOrderPrice.setText("￥" + order.getOrder_price());
                binding.tvPayStatus.setVisibility(TextUtils.isEmpty(order.getPay_status()) ? View.GONE : View.VISIBLE);
            } else {
                binding.tvOrderPrice.setText("待配送员补录");
                binding.tvPayStatus.setVisibility(View.GONE);
            }

        } else {
            // Fixed-fee branch: the current merchant fee is always shown, and the original fee is
            // added only under the conditions below.
            binding.tvMerchantPayFee.setText("￥" + order.getMerchant_pay_fee());
            // The original fee is shown struck through only when it differs from the current fee
            // and is neither empty nor "0". For example, current "8" with primary "10" shows "￥10"
            // crossed out, while primary "8" hides it.
            if (!TextUtils.equals(order.getMerchant_pay_fee(), order.getPrimary_merchant_pay_fee()) && !TextUtils.isEmpty(order.getPrimary_merchant_pay_fee()) && !TextUtils.equals(order.getPrimary_merchant_pay_fee(), "0")) {
                binding.tvPrimaryMerchantPayFee.setVisibility(View.VISIBLE);
                binding.tvPrimaryMerchantPayFee.setText("￥" + order.getPrimary_merchant_pay_fee());
                // The strike-through flag is OR-ed into the existing paint flags so that the other
                // flags are kept.
                binding.tvPrimaryMerchantPayFee.getPaint().setFlags(binding.tvPrimaryMerchantPayFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                binding.tvPrimaryMerchantPayFee.setVisibility(View.GONE);
            }

            binding.tvPayType.setVisibility(View.VISIBLE);
            // Codes "2" and "4" share one label. A code not listed leaves whatever text the view
            // already had.
            switch (order.getPay_type()) {
                case "1":
                    binding.tvPayType.setText("微信支付");
                    break;
                case "2":
                case "4":
                    binding.tvPayType.setText("事后结算");
                    break;
                case "3":
                    binding.tvPayType.setText("扣储备金");
                    break;
                case "5":
                    binding.tvPayType.setText("支付宝支付");
                    break;

            }
            // Unlike the calc branch, the price here is shown as-is, with no zero check.
            binding.tvOrderPrice.setText("￥" + order.getOrder_price());
            binding.tvPayStatus.setVisibility(TextUtils.isEmpty(order.getPay_status()) ? View.GONE : View.VISIBLE);
        }

        // The itemized goods list is preferred. The plain content text is used only when there are
        // no items.
        if (order.getOrder_content_arr() != null && order.getOrder_content_arr().size() != 0) {
            binding.lvContent.setVisibility(View.VISIBLE);
            binding.tvContent.setVisibility(View.GONE);
            OrderContentAdapter orderContentAdapter = new OrderContentAdapter();
            orderContentAdapter.setDatas(order.getOrder_content_arr());
            binding.lvContent.setAdapter(orderContentAdapter);
        } else {
            String content1 = order.getOrder_content();
            binding.lvContent.setVisibility(View.GONE);
            if (content1 != null && !content1.isEmpty()) {
                binding.tvContent.setVisibility(View.VISIBLE);
                binding.tvContent.setText(String.format("内容：%s", content1));
            } else {
                binding.tvContent.setVisibility(View.GONE);
            }
        }

        // The log adapter is set only when the log has entries.
        if (order.getAbnormal_order_log().size() > 0) {
            ExceptionAdapter exceptionAdapter = new ExceptionAdapter(order.getAbnormal_order_log());
            binding.lvException.setAdapter(exceptionAdapter);
        }

    }

    /**
     * The current is_block value picks both the endpoint and the flow: unblocking posts at once,
     * while blocking first asks for confirmation.
     */
    private void courierBlock() {
        String url;
        if (order.getIs_block() == 1) {
            //移出黑名单
            url = UrlConstants.DETACH_COURIER_BLACK_LIST;
        } else {
            //加入黑名单
            url = UrlConstants.ADD_COURIER_BLACK_LIST;
        }
        if (order.getIs_block() == 1) {
            postCourierBlock(url);
        } else {
            SimpleDialog.Builder builder = new SimpleDialog.Builder();
            String finalUrl = url;
            // The dialog's message warns that a blocked courier will no longer receive this
            // merchant's orders. Only the confirm button sends the request.
            builder.setTitle("提示")
                    .setMessage("拉黑后该配送员将无法接收您的后续订单，确认加入黑名单？")
                    .setNegativeButton("取消", dialog -> dialog.dismiss())
                    .setPositiveButton("确认", dialog -> {
                        postCourierBlock(finalUrl);
                        dialog.dismiss();
                    }).show(OrderInfoFragment.this);
        }
    }

    /**
     * Posts the courier's id to the chosen endpoint. A progress dialog covers the time between
     * onBefore and onAfter, which run whether the call succeeds or fails.
     */
    private void postCourierBlock(String url) {
        OkHttpUtils.post()
                .url(url)
                .addParams("courier_id", order.getCourier().getCourier_id())
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        showProgressDialog();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        int code = response.getIntValue("code");
                        if (code != 200) {
                            CommonUtils.toast(response.getString("message"));
                        } else {
                            // order still holds the pre-request is_block value here, so 1 means an
                            // unblock just succeeded. onRefresh then reloads the order, which
                            // flips the block button's text.
                            if (order.getIs_block() == 1) {
                                CommonUtils.toast("移出黑名单成功");
                            } else {
                                CommonUtils.toast("加入黑名单成功");
                            }
                            onRefresh();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Both the call button and the courier phone text dial the courier's number.
        switch (v.getId()) {
            case R.id.btn_call_courier:
            case R.id.tv_courier_tel:
                CommonUtils.call(mActivity, order.getCourier().getCourier_tel());
                break;
            case R.id.tv_block:
                courierBlock();
                break;
            case R.id.tv_customer_tel:
                String customerTel;
                // Underscores in the stored number are turned into commas before dialing. For
                // example, "12345_678" becomes "12345,678"; dialers commonly read a comma as a
                // pause.
                if (order.getCustomer_tel() != null && order.getCustomer_tel().contains("_")) {
                    customerTel = order.getCustomer_tel().replace("_", ",");
                } else {
                    customerTel = order.getCustomer_tel();
                }
                CommonUtils.call(mActivity, customerTel);
                break;
            case R.id.tv_get_tel: //取件人电话

                String tel;
                if (order.getGet_tel() != null && order.getGet_tel().contains("_")) {
                    tel = order.getGet_tel().replace("_", ",");
                } else {
                    tel = order.getGet_tel();
                }
                CommonUtils.call(mActivity, tel);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Also triggered after a successful block change, so the screen always redraws from fresh
        // server data.
        getOrder();
    }

    /**
     * Only delegates to the base class and adds no work of its own.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only delegates to the base class and adds no work of its own.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * setDatas must be called before the adapter is attached, because getCount reads mDatas
     * directly.
     */
    public class OrderContentAdapter extends BaseAdapter {
        /**
         * Holds the caller's list as passed, without copying it.
         */
        private List<Order.OrderContentArr> mDatas;

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int i) {
            return mDatas.get(i);
        }

        public void setDatas(List<Order.OrderContentArr> datas) {
            mDatas = datas;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Recycles row views and keeps their child views in a ViewHolder tag, which avoids
            // repeated findViewById calls.
            if (convertView == null) {
                // Inflating with a null root means the item layout's own root layout params are
                // not applied.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_content, null);
                viewHolder = new ViewHolder();
                viewHolder.tvName = view.findViewById(R.id.tv_name);
                viewHolder.tvNum = view.findViewById(R.id.tv_num);
                viewHolder.tvPrice = view.findViewById(R.id.tv_price);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            Order.OrderContentArr item = mDatas.get(position);
            viewHolder.tvName.setText(item.getName());
            // Price and quantity are prefixed; for example, price 5 and quantity 2 show "￥5" and
            // "X2".
            viewHolder.tvPrice.setText(String.format("￥%s", item.getPrice()));
            viewHolder.tvNum.setText(String.format("X%s", item.getQuantity()));
            return view;
        }

        /**
         * The row id is simply the position; ids are not stable across data changes.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvPrice;
            TextView tvNum;

        }
    }

    //费用明细的适配器
    public class FeeDetailAdapter extends BaseAdapter {

        /**
         * Used only to get a LayoutInflater for the rows.
         */
        private Context mContext;
        private ArrayList<FeeDetail> mData;

        /**
         * Keeps the given list by reference, so later changes to it show up on the next redraw.
         */
        public FeeDetailAdapter(Context mContext, ArrayList<FeeDetail> mData) {
            this.mContext = mContext;
            this.mData = mData;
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;

            // The same view-holder recycling as in the goods list.
            if (convertView == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_billing_details, null);
                holder = new ViewHolder();
                holder.tvName = view.findViewById(R.id.tv_name);
                holder.tvDesc = view.findViewById(R.id.tv_desc);
                holder.tvMoney = view.findViewById(R.id.tv_money);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            FeeDetail item = mData.get(position);
            // The name gets a full-width colon suffix, and the amount gets a yen sign prefix.
            holder.tvName.setText(item.getName() + "：");
            holder.tvDesc.setText(item.getDesc());
            holder.tvMoney.setText("￥" + item.getMoney());
            return view;

        }

        private class ViewHolder {
            TextView tvName;
            TextView tvDesc;
            TextView tvMoney;
        }
    }


    //异常日志
    private class ExceptionAdapter extends BaseAdapter {

        /**
         * Entries are drawn in list order, and the first entry is treated as the top of the
         * timeline.
         */
        private List<Abnormal_order_log> abnormal_order_logs;

        public ExceptionAdapter(List<Abnormal_order_log> abnormal_order_logs) {
            this.abnormal_order_logs = abnormal_order_logs;
        }

        @Override
        public int getCount() {
            return abnormal_order_logs.size();
        }

        @Override
        public Object getItem(int position) {
            return abnormal_order_logs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one log entry, with optional rows for the description, changed addresses and
         * changed fee.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflates with the parent but without attaching, so the row's layout params come
                // from the list.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exception, parent, false);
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
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            Abnormal_order_log data = abnormal_order_logs.get(position);
            // The dashed connector is hidden on the first entry so that the timeline has no line
            // above its top item.
            if (position == 0) {
                viewHolder.dashView.setVisibility(View.GONE);
            } else {
                viewHolder.dashView.setVisibility(View.VISIBLE);
            }

            viewHolder.tvTime.setText(data.getCreate_time());
            viewHolder.tvName.setText(data.getContact_name());
            viewHolder.tvTel.setText(data.getContact_tel());
            // An empty description hides the whole description row.
            if (data.getDesc().isEmpty()) {
                viewHolder.llDescription.setVisibility(View.GONE);
            } else {
                viewHolder.llDescription.setVisibility(View.VISIBLE);
                viewHolder.tvDescription.setText(data.getDesc());
            }
            // Shows the new distance with the old one in brackets; for example, new 3.2 and old
            // 2.5 show "3.2km(变更前：2.5km)".
            viewHolder.tvChangeDistance.setText(data.getNew_distance() + "km(变更前：" + data.getOld_distance() + "km)");

            // A different customer tag before and after marks a changed delivery address. Tapping
            // the row opens the change viewer with flag "customer" and this log entry.
            if (data.getOld_customer_tag().equals(data.getNew_customer_tag())) {
                viewHolder.llChangeCustomerAddress.setVisibility(View.GONE);
            } else {
                viewHolder.llChangeCustomerAddress.setVisibility(View.VISIBLE);
                // The listener is reassigned on each bind, so a recycled row opens the entry it
                // currently shows.
                viewHolder.llChangeCustomerAddress.setOnClickListener(view1 -> {
                    Intent intent = new Intent(mActivity, LookAddressChangeActivity.class);
                    intent.putExtra("flag", "customer");
                    intent.putExtra("abnormal_order_log", data);
                    mActivity.startActivity(intent);
                });
            }
            // The same rule for the pickup address, opened with flag "get".
            if (data.getOld_get_tag().equals(data.getNew_get_tag())) {
                viewHolder.llChangeGetAddress.setVisibility(View.GONE);
            } else {
                viewHolder.llChangeGetAddress.setVisibility(View.VISIBLE);
                viewHolder.llChangeGetAddress.setOnClickListener(view1 -> {
                    Intent intent = new Intent(mActivity, LookAddressChangeActivity.class);
                    intent.putExtra("flag", "get");
                    intent.putExtra("abnormal_order_log", data);
                    mActivity.startActivity(intent);
                });
            }
            // is_deduct 0 hides the fee change. Otherwise new and old fees are shown; for example,
            // 12 and 10 show "12元（变更前：10元）".
            if (data.getIs_deduct() == 0) {
                viewHolder.llChangePayFee.setVisibility(View.GONE);
            } else {
                viewHolder.llChangePayFee.setVisibility(View.VISIBLE);
                viewHolder.tvChangePayFee.setText(data.getNew_merchant_pay_fee() + "元（变更前：" + data.getOld_merchant_pay_fee() + "元）");
            }

            return view;
        }

        /**
         * Caches the child views of one log row, found once at inflation and reused on each
         * rebind.
         */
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
