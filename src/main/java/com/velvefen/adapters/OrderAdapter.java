/*
 * Binds a list of Order objects into item_order card rows for a RecyclerView. For each row it
 * fills the pickup and delivery text, the fee and payment block, a status label, up to three
 * action buttons chosen by status, a timer and up to three photo thumbnails. Button and row taps
 * go through a fast-click guard and then to the IOrderClick listener, carrying the bound position.
 * The changeTime counter is shared by all rows: the timer text only moves when a row is bound
 * again after setChangeTime, and setIOrderClick must be called before any row is tapped.
 */
package com.velvefen.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvefen.app.RunFastApplication;
import com.velvefen.model.Order;
import com.velvefen.utils.GlideImageEngine;
import com.velvefen.utils.NoFastClickUtils;
import com.evsatro.runfast.R;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.maning.imagebrowserlibrary.model.ImageBrowserConfig;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * Number of setChangeTime calls since the last clearChangeTime. The timer code treats it as
     * seconds, subtracting it from or adding it to each order's out_times. One value serves every
     * row.
     */
    private long changeTime = 0L;

    /**
     * Receives every tap from the rows; each click handler calls it directly, so it must be set
     * through setIOrderClick before rows are tapped.
     */
    private IOrderClick listener;

    /**
     * Kept by reference from the constructor and read directly by onBindViewHolder and
     * getItemCount, so any change to this list needs a matching notify call.
     */
    private List<Order> orders;

    /**
     * Context used to start Glide image loads and the full-screen image browser.
     */
    private Context mContext;

    public OrderAdapter(Context context,List<Order> orders) {
        this.orders = orders;
        this.mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed so the layout params in item_order are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This position is used for the lookup and is also captured by every click lambda below,
        // so callbacks report the index as of this bind.
        Order order = orders.get(position);

        //订单号（屏蔽空）
        if(TextUtils.isEmpty(order.getOrder_mark())){
            // GONE rather than INVISIBLE, so an empty order mark takes no space in the row.
            holder.tvOrderMark.setVisibility(View.GONE);
        }else{
            holder.tvOrderMark.setVisibility(View.VISIBLE);
            holder.tvOrderMark.setText("#" + order.getOrder_mark());
        }

        //标签（屏蔽空）
        if(TextUtils.isEmpty(order.getOrder_from())){
            holder.tvOrderFrom.setVisibility(View.GONE);
        }else{
            holder.tvOrderFrom.setVisibility(View.VISIBLE);
            holder.tvOrderFrom.setText(order.getOrder_from());
        }

        //取货信息
        holder.tvGetName.setText(order.getGet_name());
        holder.tvGetAddress.setText(order.getGet_address());

        //送货信息
        holder.tvCustomerName.setText(order.getCustomer_name());
        holder.tvCustomerAddress.setText(order.getCustomer_address());

        //预计距离，-1是未知距离
        holder.tvDistance.setText(order.getDistance().equals("-1") ? "未知" :order.getDistance()+"km");

        //支付状态
        holder.tvPayStatus.setText(order.getPay_status().equals("0") ? "-已支付" : "-货到付");

        //距离为0时隐藏
        if(order.getDistance().equals("0")){
            // A distance of exactly "0" hides the whole distance row, while "-1" keeps it and
            // shows the unknown label. Both checks call equals on getDistance, so distance must be
            // non-null. Pay status "0" is shown as paid and any other value as pay on delivery.
            holder.llDistance.setVisibility(View.GONE);
        }else{
            holder.llDistance.setVisibility(View.VISIBLE);
        }

        //送货人名字和地址（屏蔽空）
        if(TextUtils.isEmpty(order.getCustomer_name()) && TextUtils.isEmpty(order.getCustomer_address())){
            // The name view is hidden only when both name and address are empty; the address view
            // keeps its visibility in every case.
            holder.tvCustomerName.setVisibility(View.GONE);
        }else{
            holder.tvCustomerName.setVisibility(View.VISIBLE);
        }

        //（费用内容 配送费，支付方式，订单价格）
        if(order.getNeed_calc_status().equals("1")){
            // need_calc_status "1" means the fee is settled after delivery. The pay type is made
            // INVISIBLE rather than GONE so the row keeps its layout width.
            holder.tvDeliveryFee.setText("送达后计价");
            holder.tvPayType.setVisibility(View.INVISIBLE);

            // order_price is a string parsed with Float.valueOf, so it must be numeric. For
            // example "12.5" shows "￥12.5" with the pay status, while "0" shows the placeholder
            // for courier entry and hides the pay status.
            if (Float.valueOf(order.getOrder_price()) > 0) {
                holder.tvOrderPrice.setText("￥" + order.getOrder_price());
                holder.tvPayStatus.setVisibility(View.VISIBLE);
            } else {
                holder.tvOrderPrice.setText("待配送员补录");
                holder.tvPayStatus.setVisibility(View.GONE);
            }

        }else {
            holder.tvDeliveryFee.setText("￥" + order.getMerchant_pay_fee());
            holder.tvPayType.setVisibility(View.VISIBLE);

            // Only pay types "1" to "3" set text. Any other value keeps whatever text this
            // recycled holder had from an earlier bind.
            switch (order.getPay_type()) {
                case "1":
                    holder.tvPayType.setText("-在线付");
                    break;
                case "2":
                    holder.tvPayType.setText("-事后结");
                    break;
                case "3":
                    holder.tvPayType.setText("-扣储值");
                    break;
            }

            holder.tvOrderPrice.setText("￥" + order.getOrder_price());
            holder.tvPayStatus.setVisibility(View.VISIBLE);
        }

        // Statuses "3" to "6" put the courier name in brackets, so those orders need a non-null
        // courier. Status "4" is split by arrive_times, and any code outside "1" to "7" shows the
        // history label.
        switch (order.getStatus()) {
            case "1":
                holder.tvStatus.setText("待后台调度指派");
                break;
            case "2":
                holder.tvStatus.setText("待配送员抢单");
                break;
            case "3":
                holder.tvStatus.setText(String.format("【%s】待接单",order.getCourier().getCourier_name()));
                break;
            case "4":
                // arrive_times "0" gives the accepted label; any other value gives the
                // arrived-at-store label.
                if(order.getArrive_times().equals("0")){
                    holder.tvStatus.setText(String.format("【%s】已接单",order.getCourier().getCourier_name()));
                }else{
                    holder.tvStatus.setText(String.format("【%s】已到店",order.getCourier().getCourier_name()));
                }
                break;
            case "5":
                holder.tvStatus.setText(String.format("【%s】配送中",order.getCourier().getCourier_name()));
                break;
            case "6":
                holder.tvStatus.setText(String.format("【%s】已送达",order.getCourier().getCourier_name()));
                break;
            case "7":
                holder.tvStatus.setText("订单已撤销");
                break;
            default:
                holder.tvStatus.setText("历史订单");
                break;
        }

        //按钮 处理逻辑
        switch (order.getStatus()) {
            // Status "1" offers cancel on btn1 and, on btn2, either dispatch or add tip depending
            // on team_id. Every branch that shows a button also sets its background and listener,
            // because holders are reused across statuses.
            case "1":
                holder.btn1.setVisibility(View.VISIBLE);
                // Restores the layout's original drawable, which was captured in the ViewHolder.
                // Without this, a holder last bound to status "4" or "5" would keep the green
                // background.
                holder.btn1.setBackground(holder.btn1Background);
                holder.btn1.setText("撤销订单");
                holder.btn1.setOnClickListener(v -> {
                    // NoFastClickUtils is keyed by the view id, so rapid repeat taps on the same
                    // button id call the listener only once.
                    if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                        listener.onRepealOrder(position);
                });

                // "0".equals is used so a null team_id counts as non-zero and falls into the
                // add-tip branch.
                if ("0".equals(order.getTeam_id())) {
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_main);
                    holder.btn2.setText("发往配送");
                    holder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                            listener.onDealTpOrder(position);
                    });
                } else {
                    holder.btn2.setVisibility(View.VISIBLE);
                    holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_yellow);
                    holder.btn2.setText("追加小费");
                    holder.btn2.setOnClickListener(v -> {
                        if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                            listener.onAddTip(position);
                    });
                }
                break;
            // Statuses "2" and "3" share the cancel and add-tip pair, matching status "1" for
            // orders with a non-zero team_id.
            case "2":
            case "3":
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setBackground(holder.btn1Background);
                holder.btn1.setText("撤销订单");
                holder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                        listener.onRepealOrder(position);
                });

                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_yellow);
                holder.btn2.setText("追加小费");
                holder.btn2.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                        listener.onAddTip(position);
                });
                break;
            // Statuses "4" and "5" replace both backgrounds with drawable resources and switch to
            // contacting the rider and monitoring location.
            case "4":
            case "5":
                holder.btn1.setVisibility(View.VISIBLE);
                holder.btn1.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_green);

                holder.btn2.setVisibility(View.VISIBLE);
                holder.btn2.setBackgroundResource(R.drawable.bg_corner_30dp_gradient_main);

                holder.btn1.setText("联系骑手");
                holder.btn1.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                        listener.onContact(position);
                });
                holder.btn2.setText("位置监控");
                holder.btn2.setOnClickListener(v -> {
                    if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                        listener.onMonitoringLocation(position);
                });
                break;
            // Any other status hides both buttons. Their old listeners stay attached but cannot be
            // reached while the buttons are GONE.
            default:
                holder.btn1.setVisibility(View.GONE);
                holder.btn2.setVisibility(View.GONE);
                break;
        }

        //待调度状态或订单类型为3时隐藏打印按钮
        if (order.getStatus().equals("1") || "3".equals(order.getOrder_type())) {
            // The print button is hidden for status "1" or order_type "3", and otherwise it is
            // shown with its own guarded print callback.
            holder.btn0.setVisibility(View.GONE);
        } else {
            holder.btn0.setVisibility(View.VISIBLE);
            holder.btn0.setText("打印");
            holder.btn0.setOnClickListener(v -> {
                if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                    listener.onPrint(position);
            });
        }

        // A tap anywhere else on the row reports onItemClick with the position captured above.
        holder.itemView.setOnClickListener(v -> {
            if (!NoFastClickUtils.isFastClick(v.getId()))//防重复点击
                listener.onItemClick(position);
        });

        // out_times is in seconds. out_time_type picks the mode: 0 shows it as is, -1 counts down
        // by changeTime, and 1 counts up by changeTime. Any other type leaves the timer text from
        // an earlier bind.
        long out_times = order.getOut_times();//秒数

        if (order.getOut_time_type() == 0) {
            holder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            // Split into parts, e.g. 3725 gives day 0, hour 1, minutes 2, second 5, so the text is
            // "1时2分5秒". With 90000 the day part is 1 and the label for more than a day is shown.
            long day = out_times / 86400;//天
            long hour = out_times / 3600 % 24;//小时
            long minutes = out_times / 60 % 60;//分
            long second = out_times % 60;//秒

            if (Math.abs(day) >= 1) {
                //超过一天直接显示
                holder.tvTimer.setText("超过一天");
            } else {
                if (hour == 0 && minutes == 0) {
                    holder.tvTimer.setText(second + "秒");
                } else if (hour == 0) {
                    holder.tvTimer.setText(minutes + "分" + second + "秒");
                } else {
                    holder.tvTimer.setText(hour + "时" + minutes + "分" + second + "秒");
                }
            }
        }

        if (order.getOut_time_type() == -1) {
            //剩余时间随计时递减
            long containTime = out_times - changeTime;
            // Both branches set the same colour, and at exactly 0 the colour set by a previous
            // bind is kept.
            if (containTime < 0) {
                holder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            } else if (containTime > 0) {
                holder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            }
            // Java division and remainder keep the sign, so a negative value yields negative
            // parts. For example -125 gives hour 0, minutes -2 and second -5.
            long day = containTime / 86400;//天
            long hour = containTime / 3600 % 24;//小时
            long minutes = containTime / 60 % 60;//分
            long second = containTime % 60;//秒

            // Zero or positive remaining time uses the same formatting as the static mode above.
            if (containTime >= 0) {
                if (Math.abs(day) >= 1) {
                    //超过一天直接显示
                    holder.tvTimer.setText("超过一天");
                } else {
                    if (hour == 0 && minutes == 0) {
                        holder.tvTimer.setText(second + "秒");
                    } else if (hour == 0) {
                        holder.tvTimer.setText(minutes + "分" + second + "秒");
                    } else {
                        holder.tvTimer.setText(hour + "时" + minutes + "分" + second + "秒");
                    }
                }
            } else if (containTime < 0) {
                // Any day part of at least 1 in magnitude, i.e. 86400 seconds or more overdue,
                // shows the over-a-day label instead of a negative figure.
                if (Math.abs(day) >= 1) {
                    //超过一天直接显示
                    holder.tvTimer.setText("超过一天");
                } else {
                    //只有最高位保留负号
                    if (hour == 0 && minutes == 0) {
                        holder.tvTimer.setText(second + "秒");
                    } else if (hour == 0) {
                        // The sign is flipped on lower parts so only the leading part is negative.
                        // For example -125 shows "-2分5秒", -3725 shows "-1时2分5秒" and -45 shows
                        // "-45秒".
                        holder.tvTimer.setText(minutes + "分" + second * -1L + "秒");
                    } else {
                        holder.tvTimer.setText(hour + "时" + minutes * -1L + "分" + second * -1L + "秒");
                    }
                }
            }
        }

        if (order.getOut_time_type() == 1) {
            //已用时间随计时递增
            long containTime = out_times + changeTime;
            // Elapsed time grows with each tick; for example out_times 59 plus changeTime 2 gives
            // 61, shown as "1分1秒".
            holder.tvTimer.setTextColor(RunFastApplication.getAppInstance().getResources().getColor(R.color.main_pure));
            long day = containTime / 86400;//天
            long hour = containTime / 3600 % 24;//小时
            long minutes = containTime / 60 % 60;//分
            long second = containTime % 60;//秒

            if (Math.abs(day) >= 1) {
                //超过一天直接显示
                holder.tvTimer.setText("超过一天");
            } else {
                if (hour == 0 && minutes == 0) {
                    holder.tvTimer.setText(second + "秒");
                } else if (hour == 0) {
                    holder.tvTimer.setText(minutes + "分" + second + "秒");
                } else {
                    holder.tvTimer.setText(hour + "时" + minutes + "分" + second + "秒");
                }
            }
        }

        //图片浏览
        holder.ivPhoto1.setOnClickListener(v -> MNImageBrowser.with(mContext)
                .setCurrentPosition(0)
                .setImageEngine(new GlideImageEngine())
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .setImageList(
                        (ArrayList) order.getPhotos()
                ).show(holder.ivPhoto1));

        // Each thumbnail opens the browser on the same photo list, starting at its own index (0, 1
        // or 2). The list is cast to ArrayList, so getPhotos must return an ArrayList when tapped.
        holder.ivPhoto2.setOnClickListener(v -> MNImageBrowser.with(mContext)
                .setCurrentPosition(1)
                .setImageEngine(new GlideImageEngine())
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .setImageList(
                        (ArrayList) order.getPhotos()
                ).show(holder.ivPhoto2));

        holder.ivPhoto3.setOnClickListener(v -> MNImageBrowser.with(mContext)
                .setCurrentPosition(2)
                .setImageEngine(new GlideImageEngine())
                .setScreenOrientationType(ImageBrowserConfig.ScreenOrientationType.ScreenOrientation_Portrait)
                .setImageList(
                        (ArrayList) order.getPhotos()
                ).show(holder.ivPhoto3));

        //订单照片显示
        if (order.getPhotos() != null && order.getPhotos().size() > 0) {
            // Only a non-null, non-empty photo list shows the photo strip.
            holder.llPhotos.setVisibility(View.VISIBLE);

            // One to three photos fill that many slots and leave the rest INVISIBLE so the slot
            // widths stay fixed. Four or more fill all three slots and add a total count label.
            switch (order.getPhotos().size()) {
                case 1:
                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.INVISIBLE);
                    // This must come after the setOnClickListener calls above, because setting a
                    // listener makes the view clickable again. On each bind, slots are first made
                    // clickable and then only the empty ones are switched off.
                    holder.ivPhoto2.setClickable(false);
                    holder.ivPhoto3.setVisibility(View.INVISIBLE);
                    holder.ivPhoto3.setClickable(false);
                    holder.tvNum.setVisibility(View.GONE);

                    // asBitmap with a loading placeholder, tied to mContext; the holder's
                    // ImageView is the target, so a rebind loads into the same view.
                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(0))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto1);
                    break;
                case 2:
                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.VISIBLE);
                    holder.ivPhoto3.setVisibility(View.INVISIBLE);
                    holder.ivPhoto3.setClickable(false);
                    holder.tvNum.setVisibility(View.GONE);

                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(0))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto1);
                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(1))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto2);
                    break;
                case 3:
                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.VISIBLE);
                    holder.ivPhoto3.setVisibility(View.VISIBLE);
                    holder.tvNum.setVisibility(View.GONE);

                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(0))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto1);
                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(1))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto2);
                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(2))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto3);
                    break;
                default:

                    holder.ivPhoto1.setVisibility(View.VISIBLE);
                    holder.ivPhoto2.setVisibility(View.VISIBLE);
                    holder.ivPhoto3.setVisibility(View.VISIBLE);
                    holder.tvNum.setVisibility(View.VISIBLE);

                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(0))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto1);
                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(1))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto2);
                    Glide.with(mContext).asBitmap().load(order.getPhotos().get(2))
                            .placeholder(R.drawable.ic_loading)
                            .into(holder.ivPhoto3);

                    // For example, five photos show the first three thumbnails and the label
                    // "共5张".
                    holder.tvNum.setText("共" + order.getPhotos().size() + "张");
                    break;
            }
        } else {
            // Without photos the whole strip is GONE; the thumbnail listeners set above stay
            // attached but cannot be seen.
            holder.llPhotos.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so the count follows the caller's list as of the last
        // notify.
        return orders.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does not search the view tree on
     * every scroll.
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

        Button btn2;

        /**
         * Background that btn1 had in the layout, kept so status "1" to "3" can undo the green
         * resource set for statuses "4" and "5".
         */
        Drawable btn1Background;

        LinearLayout llPhotos;

        ImageView ivPhoto1;

        ImageView ivPhoto2;

        ImageView ivPhoto3;

        TextView tvNum;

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
            btn0 = view.findViewById(R.id.btn_0);
            btn1 = view.findViewById(R.id.btn_1);
            // Read right after lookup, before any bind changes the button, so it holds the
            // layout's original drawable.
            btn1Background = btn1.getBackground();
            btn2 = view.findViewById(R.id.btn_2);
            llPhotos = view.findViewById(R.id.ll_photos);
            ivPhoto1 = view.findViewById(R.id.iv_photo1);
            ivPhoto2 = view.findViewById(R.id.iv_photo2);
            ivPhoto3 = view.findViewById(R.id.iv_photo3);
            tvNum = view.findViewById(R.id.tv_num);
        }
    }

    /**
     * Adds one second to the shared timer offset for every row. It does not notify the adapter, so
     * the caller must rebind rows to see the new values.
     */
    void setChangeTime() {
        ++changeTime;
    }

    /**
     * Resets the offset so that every timer again shows its order's out_times as given, once the
     * rows are bound again.
     */
    void clearChangeTime() {
        changeTime = 0L;
    }

    /**
     * Replaces the single listener used by every row, including rows that are already bound,
     * because the lambdas read the field when tapped.
     */
    public void setIOrderClick(IOrderClick IOrderClick) {
        listener = IOrderClick;
    }

    /**
     * Each callback gets the adapter position captured at bind time; the receiver uses it to index
     * the same orders list.
     */
    public interface IOrderClick {
        void onItemClick(int position);

        void onPrint(int position);

        void onRepealOrder(int position);

        void onDealTpOrder(int position);

        void onAddTip(int position);

        void onContact(int position);

        void onMonitoringLocation(int position);
    }

}
