/*
 * Binds a list of Order records to RecyclerView rows inflated from item_order. Each row shows
 * sender and receiver text, fees and payment labels, a status line, up to three action buttons, a
 * timer and photo thumbnails. Button and row clicks report the bound position to an IOrderClick
 * listener, which setIOrderClick must supply before any click. The changeTime counter is state
 * shared across rows: the owner raises it with setChangeTime or resets it with clearChangeTime,
 * and on the next bind it shifts the timers of out_time_type -1 and 1.
 */
package com.evsatro.runfast.ui.searchOrder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evsatro.runfast.R;
import com.evsatro.runfast.image.GlideImageEngine;
import com.evsatro.runfast.model.Order;
import com.evsatro.runfast.utils.NoFastClickUtils;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
    /**
     * Kept exactly as passed to the constructor; getItemCount and onBindViewHolder read it
     * directly, so the caller's changes appear after the usual RecyclerView notify calls.
     */
    private List<Order> orders;
    /**
     * Count of setChangeTime calls since the last clearChangeTime, in the same unit as out_times;
     * it is subtracted from out_times for type -1 and added for type 1.
     */
    private long changeTime = 0;
    /**
     * Receives every click raised in onBindViewHolder; it is set only through setIOrderClick.
     */
    private IOrderClick listener;
    /**
     * Used for text colours, Glide loads and the image browser.
     */
    private Context mContext;

    public OrderAdapter(Context mContext, List<Order> orders) {
        this.orders = orders;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // The click lambdas below capture this position, so each handler reports the index the row
        // had when it was bound.
        final Order order = orders.get(position);

        // 设置标号
        if (TextUtils.isEmpty(order.getOrder_mark())) {
            // Holders are recycled, so each visibility is set in both branches; otherwise a
            // previous order's state would leak into this row.
            holder.tvOrderMark.setVisibility(View.GONE);
        } else {
            holder.tvOrderMark.setVisibility(View.VISIBLE);
            holder.tvOrderMark.setText("#" + order.getOrder_mark());
        }

        // 设置来源
        if (TextUtils.isEmpty(order.getOrder_from()))
            holder.tvOrderFrom.setVisibility(View.GONE);
        else {
            holder.tvOrderFrom.setVisibility(View.VISIBLE);
            holder.tvOrderFrom.setText(order.getOrder_from());
        }

        // 发货人名称、地址
        holder.tvGetName.setText(order.getGet_name());
        holder.tvGetAddress.setText(order.getGet_address());

        // 收货人地址
        holder.tvCustomerName.setText(order.getCustomer_name());
        holder.tvCustomerAddress.setText(order.getCustomer_address());

        // A distance of "-1" shows as unknown; any other value gets "km" appended, e.g. "3.2"
        // gives "3.2km".
        if (order.getDistance().equals("-1")) {  // 距离
            holder.tvDistance.setText("未知");
        } else {
            holder.tvDistance.setText(order.getDistance() + "km");
        }

        // Only pay_status "0" selects the paid label; any other value selects cash on delivery.
        holder.tvPayStatus.setText(order.getPay_status().equals("0") ? "-已支付" : "-货到付");  // 付款状态

        // A distance of "0" hides the whole distance row, even though its text was set above.
        if (order.getDistance().equals("0")) {  // 是否显示距离信息
            holder.llDistance.setVisibility(View.GONE);
        } else {
            holder.llDistance.setVisibility(View.VISIBLE);
        }

        // Only the name view is toggled; it stays visible if either the name or the address is
        // non-empty.
        if (!TextUtils.isEmpty(order.getCustomer_name()) || !TextUtils.isEmpty(order.getCustomer_address())) {
            holder.tvCustomerName.setVisibility(View.VISIBLE);
        } else {
            holder.tvCustomerName.setVisibility(View.GONE);
        }

        // 设置下单金额
        if (order.getNeed_calc_status().equals("1")) {
            // need_calc_status "1" means the fee is priced after delivery, so the struck original
            // fee is hidden and the pay type is made INVISIBLE, keeping its space in the layout.
            holder.tvDeliveryFee.setText("送达后计价");
            holder.tvPrimaryMerchantPayFee.setVisibility(View.GONE);
            holder.tvPayType.setVisibility(View.INVISIBLE);
            // order_price is parsed as a float; a positive price is shown with the pay status,
            // while "0" shows the waiting-for-courier text and hides the pay status.
            if (Float.valueOf(order.getOrder_price()) > 0) {
                holder.tvOrderPrice.setText("￥" + order.getOrder_price());
                holder.tvPayStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvOrderPrice.setText("待配送员补录");
                holder.tvPayStatus.setVisibility(View.GONE);
            }
        } else {
            // Fixed-price order: the merchant fee is shown, with the original fee beside it when a
            // discount applies.
            holder.tvDeliveryFee.setText("￥" + order.getMerchant_pay_fee());
            //原价与现价不一致时,显示划线原价
            if (!TextUtils.equals(order.getMerchant_pay_fee(), order.getPrimary_merchant_pay_fee())
                    && !TextUtils.isEmpty(order.getPrimary_merchant_pay_fee())
                    && !TextUtils.equals(order.getPrimary_merchant_pay_fee(), "0")) {
                // The original fee is shown only when it differs from the current fee, is
                // non-empty and is not "0"; for example, fee "8" with original "10" shows a struck
                // "￥10", and equal fees hide it.
                holder.tvPrimaryMerchantPayFee.setVisibility(View.VISIBLE);
                holder.tvPrimaryMerchantPayFee.setText("￥" + order.getPrimary_merchant_pay_fee());
                // The strike-through flag is ORed into the paint's existing flags so other paint
                // flags are kept.
                holder.tvPrimaryMerchantPayFee.getPaint().setFlags(holder.tvPrimaryMerchantPayFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tvPrimaryMerchantPayFee.setVisibility(View.GONE);
            }

            holder.tvPayType.setVisibility(View.VISIBLE);
            // Codes 2 and 4 share one label; a pay_type with no case leaves the label's text as it
            // was.
            switch (order.getPay_type()) {
                case "1":
                    holder.tvPayType.setText("-微信支付");
                    break;
                case "2":
                case "4":
                    holder.tvPayType.setText("-事后结");
                    break;
                case "3":
                    holder.tvPayType.setText("-扣储值");
                    break;
                case "5":
                    holder.tvPayType.setText("-支付宝支付");
                    break;
            }
            holder.tvOrderPrice.setText("￥" + order.getOrder_price());
            holder.tvPayStatus.setVisibility(View.VISIBLE);
        }

        // 设置订单状态
        switch (order.getStatus()) {
            // Statuses 3 to 6 prefix the courier name in brackets; any value outside 1 to 7 shows
            // the history label.
            case "1":
                holder.tvStatus.setText("待后台调度指派");
                break;
            case "2":
                holder.tvStatus.setText("待配送员抢单");
                break;
            case "3":
                holder.tvStatus.setText("【" + order.getCourier().getCourier_name() + "】" + "待接单");
                break;
            case "4":
                // arrive_times "0" separates accepted from arrived at the store.
                if (order.getArrive_times().equals("0")) {
                    holder.tvStatus.setText("【" + order.getCourier().getCourier_name() + "】" + "已接单");
                } else {
                    holder.tvStatus.setText("【" + order.getCourier().getCourier_name() + "】" + "已到店");
                }
                break;
            case "5":
                holder.tvStatus.setText("【" + order.getCourier().getCourier_name() + "】" + "配送中");
                break;
            case "6":
                holder.tvStatus.setText("【" + order.getCourier().getCourier_name() + "】" + "已送达");
                break;
            case "7":
                holder.tvStatus.setText("订单已撤销");
                break;
            default:
                holder.tvStatus.setText("历史订单");
                break;
        }
        // 设置按钮
        switch (order.getStatus()) {
            // Status 1: btn1 cancels the order. Its saved layout background is restored because
            // statuses 4 and 5 replace it with a green drawable on recycled holders.
            case "1":
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setBackground(holder.btn1Background);
                holder.btn1.setText("撤销订单");
                holder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId())) {
                        listener.onRepealOrder(position);
                    }
                });

                // team_id "0" turns btn2 into send-to-delivery (onDealTpOrder); any other team_id
                // makes it add-tip (onAddTip).
                if ("0".equals(order.getTeam_id())) {
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_blue);
                    holder.btn2.setText("发往配送");
                    holder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            listener.onDealTpOrder(position);
                        }
                    });
                } else {
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_yellow);
                    holder.btn2.setText("追加小费");
                    holder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId())) {
                            listener.onAddTip(position);
                        }
                    });
                }
                break;

            case "2":
            case "3":
                // Statuses 2 and 3 offer cancel and add-tip, as status 1 does for a non-"0" team.
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setBackground(holder.btn1Background);
                holder.btn1.setText("撤销订单");
                holder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId())) {
                        listener.onRepealOrder(position);
                    }
                });

                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_yellow);
                holder.btn2.setText("追加小费");
                holder.btn2.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId())) {
                        listener.onAddTip(position);
                    }
                });
                break;

            case "4":
            case "5":
                // Statuses 4 and 5 (courier assigned) switch to contact-rider and
                // location-monitoring buttons with their own backgrounds.
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setBackgroundResource(R.drawable.bg_corner_30dp_green);

                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_blue);

                holder.btn1.setText("联系骑手");
                holder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId())) {
                        listener.onContact(position);
                    }
                });

                holder.btn2.setText("位置监控");
                holder.btn2.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId())) {
                        listener.onMonitoringLocation(position);
                    }
                });
                break;

            default:
                // All other statuses hide both buttons. btn1's background is not restored here;
                // statuses 1 to 3 restore it.
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                break;
        }
        // The print button is hidden for status "1" or order_type "3"; otherwise it calls onPrint.
        if (order.getStatus().equals("1") || "3".equals(order.getOrder_type())) {
            holder.btn0.setVisibility(View.GONE);
        } else {
            holder.btn0.setVisibility(View.VISIBLE);
            holder.btn0.setText("打印");
            holder.btn0.setOnClickListener(v -> {
                if (!NoFastClickUtils.isFastClick(v.getId())) {
                    listener.onPrint(position);
                }
            });
        }

        // 点击事件
        holder.itemView.setOnClickListener(v -> {
            // Each handler skips the listener call when NoFastClickUtils.isFastClick reports a
            // rapid repeat for that view's id.
            if (!NoFastClickUtils.isFastClick(v.getId())) {
                listener.onItemClick(position);
            }
        });

        // out_times is split as seconds into day, hour, minute and second parts by integer
        // division and modulo.
        long out_times = order.getOut_times();

        // Type 0 shows out_times unshifted by changeTime; for example, 3725 gives hour 1, minute
        // 62 % 60 = 2 and second 5, so "1时2分5秒", while 45 gives "45秒" and anything of 86400 or
        // more gives the over-one-day text.
        if (order.getOut_time_type() == 0) {
            holder.tvTimer.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            long day = out_times / 86400;
            long hour = (out_times / 3600) % 24;
            long minute = (out_times / 60) % 60;
            long second = out_times % 60;
            if (Math.abs(day) >= 1) {
                holder.tvTimer.setText("超过一天");
            } else if (hour == 0 && minute == 0) {
                holder.tvTimer.setText(second + "秒");
            } else if (hour == 0) {
                holder.tvTimer.setText(minute + "分" + second + "秒");
            } else {
                holder.tvTimer.setText(hour + "时" + minute + "分" + second + "秒");
            }
        }

        if (order.getOut_time_type() == -1) {
            // Type -1 counts down: with out_times 90 and changeTime 30, last is 60, giving minute
            // 1 and second 0, so "1分0秒".
            long last = out_times - changeTime;
            // The colour is set only for a non-zero last; at exactly zero the view keeps its
            // previous colour.
            if (last < 0) {
                holder.tvTimer.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            } else if (last > 0) {
                holder.tvTimer.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            }
            long day = last / 86400;
            long hour = (last / 3600) % 24;
            long minute = (last / 60) % 60;
            long second = last % 60;
            // Zero and positive remainders use the same format as type 0.
            if (last >= 0) {
                if (Math.abs(day) >= 1) {
                    holder.tvTimer.setText("超过一天");
                } else if (hour == 0 && minute == 0) {
                    holder.tvTimer.setText(second + "秒");
                } else if (hour == 0) {
                    holder.tvTimer.setText(minute + "分" + second + "秒");
                } else {
                    holder.tvTimer.setText(hour + "时" + minute + "分" + second + "秒");
                }
            } else if (last < 0) {
                // Java division and modulo truncate toward zero, so every part is negative here;
                // the leading part keeps its sign and later parts are negated. For -75 this gives
                // minute -1 and second -15, shown as "-1分15秒"; -3725 shows "-1时2分5秒", and -30
                // shows "-30秒".
                if (Math.abs(day) >= 1) {
                    holder.tvTimer.setText("超过一天");
                } else if (hour == 0 && minute == 0) {
                    holder.tvTimer.setText(second + "秒");
                } else if (hour == 0) {
                    holder.tvTimer.setText(minute + "分" + (second * -1) + "秒");
                } else {
                    holder.tvTimer.setText(hour + "时" + (minute * -1) + "分" + (second * -1) + "秒");
                }
            }
        }

        if (order.getOut_time_type() == 1) {
            holder.tvTimer.setTextColor(mContext.getResources().getColor(R.color.blue_text));
            // Type 1 counts up: changeTime is added, so with out_times 50 and changeTime 20 the
            // text is "1分10秒".
            long last = (out_times + changeTime);
            long day = last / 86400;
            long hour = (last / 3600) % 24;
            long minute = (last / 60) % 60;
            long second = last % 60;
            if (Math.abs(day) >= 1) {
                holder.tvTimer.setText("超过一天");
            } else if (hour == 0 && minute == 0) {
                holder.tvTimer.setText(second + "秒");
            } else if (hour == 0) {
                holder.tvTimer.setText(minute + "分" + second + "秒");
            } else {
                holder.tvTimer.setText(hour + "时" + minute + "分" + second + "秒");
            }
        }

//      设置图片点击事件
        holder.ivPhoto1.setOnClickListener(v -> MNImageBrowser.with(mContext)
                .setCurrentPosition(0)
                .setImageEngine(new GlideImageEngine())
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .setImageList((ArrayList<String>) order.getPhotos()).show(holder.ivPhoto1));

        // Each thumbnail opens the image browser on the order's whole photo list, starting at its
        // own index (0, 1 or 2). The list is cast to ArrayList, so getPhotos must return one.
        holder.ivPhoto2.setOnClickListener(v -> MNImageBrowser.with(mContext)
                .setCurrentPosition(1)
                .setImageEngine(new GlideImageEngine())
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .setImageList((ArrayList<String>) order.getPhotos()).show(holder.ivPhoto2));

        holder.ivPhoto3.setOnClickListener(v -> MNImageBrowser.with(mContext)
                .setCurrentPosition(2)
                .setImageEngine(new GlideImageEngine())
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .setImageList((ArrayList<String>) order.getPhotos()).show(holder.ivPhoto3));

        // A null or empty photo list hides the whole photo block.
        if (order.getPhotos() != null && order.getPhotos().size() > 0) {
            holder.llPhotos.setVisibility(View.VISIBLE);
            switch (order.getPhotos().size()) {
                case 1:
                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.INVISIBLE);
                    // setOnClickListener above makes a view clickable again on every bind, so
                    // these setClickable(false) calls must come after it to disable the unused
                    // thumbnails.
                    holder.ivPhoto2.setClickable(false);
                    holder.ivPhoto3.setVisibility(View.INVISIBLE);
                    holder.ivPhoto3.setClickable(false);
                    holder.tvNum.setVisibility(View.GONE);
                    // Glide loads each photo as a bitmap, showing the loading drawable until it
                    // arrives.
                    Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                    break;
                case 2:
                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.VISIBLE);
                    holder.ivPhoto3.setVisibility(View.INVISIBLE);
                    holder.ivPhoto3.setClickable(false);
                    holder.tvNum.setVisibility(View.GONE);
                    Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                    Glide.with(mContext).load(order.getPhotos().get(1)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto2);
                    break;
                case 3:
                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.VISIBLE);
                    holder.ivPhoto3.setVisibility(View.VISIBLE);
                    holder.tvNum.setVisibility(View.GONE);
                    Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                    Glide.with(mContext).load(order.getPhotos().get(1)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto2);
                    Glide.with(mContext).load(order.getPhotos().get(2)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto3);
                    break;
                case 4:
                case 5:
                case 6:
                default:
                    // Four or more photos fill all three thumbnails, and tvNum shows the total
                    // count, e.g. 5 photos gives "共5张".
                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.VISIBLE);
                    holder.ivPhoto3.setVisibility(View.VISIBLE);
                    holder.tvNum.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(order.getPhotos().get(0)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto1);
                    Glide.with(mContext).load(order.getPhotos().get(1)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto2);
                    Glide.with(mContext).load(order.getPhotos().get(2)).asBitmap().placeholder(R.drawable.ic_loading).into(holder.ivPhoto3);
                    holder.tvNum.setText("共" + order.getPhotos().size() + "张");
                    break;
            }
        } else {
            holder.llPhotos.setVisibility(View.GONE);
        }

        // Objects.equals lets a null abnormal_status fall through to hiding the label.
        if (Objects.equals(order.getAbnormal_status(), "2")) {
            holder.tvAbnormalLabel.setVisibility(View.VISIBLE);
            holder.tvAbnormalLabel.setText("已标记订单异常");
        } else {
            holder.tvAbnormalLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per order in the shared list.
        return orders.size();
    }

    public void setChangeTime() {
        // Each call adds one. Rows show the new value only after they are rebound.
        changeTime += 1;
    }

    public void clearChangeTime() {
        // Resets the shift, so type -1 and type 1 timers show out_times unchanged on their next
        // bind.
        changeTime = 0;
    }

    /**
     * Must be called before the user can click a bound row, since every handler calls this
     * listener.
     */
    public void setIOrderClick(IOrderClick listener) {
        this.listener = listener;
    }

    /**
     * Each callback gets the adapter position captured when the row was bound, to index the
     * caller's order list.
     */
    public interface IOrderClick {
        void onRepealOrder(int pos);

        void onAddTip(int pos);

        void onDealTpOrder(int pos);

        void onContact(int pos);

        void onMonitoringLocation(int pos);

        void onPrint(int pos);

        void onItemClick(int pos);
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSelect;
        FrameLayout flSelect;
        TextView tvOrderMark;
        TextView tvOrderFrom;
        TextView tvTimer;
        TextView tvGetName;
        TextView tvGetAddress;
        LinearLayout llDistance;
        TextView tvDistance;
        TextView tvCustomerName;
        TextView tvCustomerAddress;
        LinearLayout llContent;
        TextView tvDeliveryFee;
        TextView tvPayType;
        TextView tvOrderPrice;
        TextView tvPayStatus;
        TextView tvStatus;
        Button btn0;
        Button btn1;
        Drawable btn1Background;
        Button btn2;
        LinearLayout llPhotos;
        ImageView ivPhoto1;
        ImageView ivPhoto2;
        ImageView ivPhoto3;
        TextView tvNum;
        TextView tvAbnormalLabel;
        TextView tvPrimaryMerchantPayFee;

        @SuppressLint("CutPasteId")
        ViewHolder(View view) {
            super(view);
            ivSelect = view.findViewById(R.id.iv_select);
            flSelect = view.findViewById(R.id.fl_select);
            tvOrderMark = view.findViewById(R.id.tv_order_mark);
            tvOrderFrom = view.findViewById(R.id.tv_order_from);
            tvTimer = view.findViewById(R.id.tv_timer);
            tvGetName = view.findViewById(R.id.tv_get_name);
            tvGetAddress = view.findViewById(R.id.tv_get_address);
            llDistance = view.findViewById(R.id.ll_distance);
            tvDistance = view.findViewById(R.id.tv_distance);
            tvCustomerName = view.findViewById(R.id.tv_customer_name);
            tvCustomerAddress = view.findViewById(R.id.tv_customer_address);
            llContent = view.findViewById(R.id.ll_content);
            tvDeliveryFee = view.findViewById(R.id.tv_delivery_fee);
            tvPayType = view.findViewById(R.id.tv_pay_type);
            tvOrderPrice = view.findViewById(R.id.tv_order_price);
            tvPayStatus = view.findViewById(R.id.tv_pay_status);
            tvStatus = view.findViewById(R.id.tv_status);
            btn0 = (Button) view.findViewById(R.id.btn_0);
            btn1 = view.findViewById(R.id.btn_1);
            // Saved from the inflated layout before any bind, so statuses 1 to 3 can restore it
            // after statuses 4 and 5 replace it on a recycled holder.
            btn1Background = btn1.getBackground();
            btn2 = view.findViewById(R.id.btn_2);
            llPhotos = view.findViewById(R.id.ll_photos);
            ivPhoto1 = view.findViewById(R.id.iv_photo1);
            ivPhoto2 = view.findViewById(R.id.iv_photo2);
            ivPhoto3 = view.findViewById(R.id.iv_photo3);
            tvNum = view.findViewById(R.id.tv_num);
            tvAbnormalLabel = view.findViewById(R.id.tv_abnormal_label);
            tvPrimaryMerchantPayFee = view.findViewById(R.id.tv_primary_merchant_pay_fee);
        }
    }
}
