/*
 * Gives typed access to the views of the send_order_dialog layout, so callers can reach them
 * without their own id lookups. A caller either inflates the layout through one of the inflate
 * methods or passes an already inflated root to bind. Both paths end in bind, which looks up each
 * required child by id in a fixed order and, only when all are found, passes them to the private
 * constructor. Every reference in the resulting object is final, so a fresh inflation of the
 * layout needs a fresh binding. A missing child stops the lookups at the first absent id and
 * raises NullPointerException naming that id.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Meets the ViewBinding getRoot contract by returning the LinearLayoutCompat that bind cast from
 * its argument; the class is final and its constructor private, so bind is the only way to obtain
 * an instance.
 */
public final class SendOrderDialogBinding implements ViewBinding {
  /**
   * Private, unlike the child fields, and reached through getRoot; it holds the same view object
   * that was handed to bind, so changes made through it show wherever that view is attached.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * btQuestion and every field below it is bound to the view whose R.id constant matches its name,
   * for example btQuestion to R.id.bt_question and btnClose to R.id.btn_close; ids already written
   * in camelCase, such as R.id.ivClearGetOrderTime, keep the same spelling in the field.
   */
  @NonNull
  public final AppCompatImageView btQuestion;

  @NonNull
  public final ImageButton btnClose;

  /**
   * The declared type matters: bind assigns the found view to a local of this type, so a view of
   * another class under R.id.cl_money_list would throw ClassCastException there, not the
   * NullPointerException used for absent views.
   */
  @NonNull
  public final ConstraintLayout clMoneyList;

  @NonNull
  public final ConstraintLayout clSpecially;

  /**
   * cvPalatform and cvSelfBuilt are CardViews bound to R.id.cv_palatform and R.id.cv_self_built;
   * the spelling Palatform runs from the ids into this field, rvPalatform and tvPalatformErrorTips
   * alike.
   */
  @NonNull
  public final CardView cvPalatform;

  @NonNull
  public final CardView cvSelfBuilt;

  /**
   * Typed as plain View, so bind accepts a view of any class under R.id.divider; the same holds
   * for viewBlue, viewEmpty and viewSelfDivider.
   */
  @NonNull
  public final View divider;

  /**
   * The five fields ending in Into and ivClearGetOrderTime are AppCompatImageView, while
   * ivSelfDelivery, ivSelfOther and ivSpecially are plain ImageView; an AppCompatImageView in the
   * layout still fits the ImageView fields, but a plain ImageView would not fit these.
   */
  @NonNull
  public final AppCompatImageView ivClearGetOrderTime;

  @NonNull
  public final AppCompatImageView ivCouponInto;

  @NonNull
  public final AppCompatImageView ivGetOrderTimeInto;

  @NonNull
  public final AppCompatImageView ivPayAwayInto;

  @NonNull
  public final AppCompatImageView ivPreTimeInto;

  @NonNull
  public final ImageView ivSelfDelivery;

  @NonNull
  public final ImageView ivSelfOther;

  @NonNull
  public final ImageView ivSpecially;

  @NonNull
  public final AppCompatImageView ivTipsInto;

  /**
   * Bound to R.id.linearLayoutCompat by a lookup under the root, while rootView is bind's argument
   * itself; the two share a class but are held separately.
   */
  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final LinearLayout llAddressInfo;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final LinearLayout llButtonList;

  @NonNull
  public final LinearLayout llCoupon;

  @NonNull
  public final LinearLayout llCustomView;

  @NonNull
  public final LinearLayoutCompat llDeliveryAuth;

  /**
   * Despite the ll prefix this is a CardView, as are llPreTime, llSelf and llWeight; code that
   * treats them as LinearLayout will not compile against these fields.
   */
  @NonNull
  public final CardView llGetOrderTime;

  @NonNull
  public final LinearLayout llGetView;

  @NonNull
  public final LinearLayout llPayAway;

  @NonNull
  public final CardView llPreTime;

  /**
   * The ll fields mix LinearLayout and LinearLayoutCompat, which are separate classes; the class
   * used for each id in the layout must match the field's declared type for bind to succeed.
   */
  @NonNull
  public final LinearLayoutCompat llQrCourier;

  @NonNull
  public final CardView llSelf;

  @NonNull
  public final LinearLayoutCompat llSelfDelivery;

  @NonNull
  public final LinearLayoutCompat llSelfOther;

  @NonNull
  public final LinearLayoutCompat llSelfTitle;

  @NonNull
  public final LinearLayoutCompat llSingleDelivery;

  @NonNull
  public final LinearLayout llTips;

  @NonNull
  public final LinearLayoutCompat llTitleTime;

  @NonNull
  public final LinearLayout llToggleAddress;

  @NonNull
  public final CardView llWeight;

  /**
   * recyclerView, rvMoney, rvPalatform and rvSelfBuilt are handed over as inflated; nothing in
   * this class sets an adapter or layout manager on them.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RecyclerView rvMoney;

  @NonNull
  public final RecyclerView rvPalatform;

  @NonNull
  public final RecyclerView rvSelfBuilt;

  /**
   * The TextView fields from here to tvWeight are bound one to one by id, with snake_case ids such
   * as R.id.tv_account_balance becoming camelCase names and camelCase ids such as
   * R.id.tvBatchTitle kept unchanged.
   */
  @NonNull
  public final TextView tvAccountBalance;

  @NonNull
  public final TextView tvAddCourierInfo;

  @NonNull
  public final TextView tvBatchTitle;

  @NonNull
  public final TextView tvCalcRule;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCoopDeliveryErrorTips;

  @NonNull
  public final TextView tvCoupon;

  /**
   * tvCustomerAddress, tvCustomerIcon and tvCustomerName parallel tvGetAddress, tvGetIcon and
   * tvGetName in name only; each of the six is a separate view found under its own id.
   */
  @NonNull
  public final TextView tvCustomerAddress;

  @NonNull
  public final TextView tvCustomerIcon;

  @NonNull
  public final TextView tvCustomerName;

  @NonNull
  public final TextView tvDiscountFee;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvFromMark;

  @NonNull
  public final TextView tvGetAddress;

  @NonNull
  public final TextView tvGetIcon;

  @NonNull
  public final TextView tvGetName;

  @NonNull
  public final TextView tvGetOrderTime;

  @NonNull
  public final TextView tvMultiDeliveries;

  @NonNull
  public final TextView tvNoDeliveries;

  /**
   * A separate view from tvNoDeliveries, bound to R.id.tv_no_deliveries_bottom; setting text or
   * visibility on one leaves the other unchanged.
   */
  @NonNull
  public final TextView tvNoDeliveriesBottom;

  @NonNull
  public final TextView tvNotMoney;

  @NonNull
  public final TextView tvPalatformErrorTips;

  @NonNull
  public final TextView tvPayAway;

  @NonNull
  public final TextView tvPreTime;

  /**
   * tvPreTimes (R.id.tv_pre_times) and tvPreTime (R.id.tv_pre_time) are two distinct views whose
   * names differ only by the trailing s, so take care not to swap them.
   */
  @NonNull
  public final TextView tvPreTimes;

  @NonNull
  public final TextView tvQrCourierName;

  @NonNull
  public final TextView tvSelfBuiltErrorTips;

  @NonNull
  public final TextView tvSelfDelivery;

  @NonNull
  public final TextView tvSendOrder;

  @NonNull
  public final TextView tvSendTime;

  @NonNull
  public final TextView tvSpeciallyDesc;

  @NonNull
  public final TextView tvSpeciallyLabel;

  @NonNull
  public final TextView tvSpeciallyText;

  @NonNull
  public final TextView tvTips;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTopUp;

  @NonNull
  public final TextView tvWeight;

  @NonNull
  public final View viewBlue;

  @NonNull
  public final View viewEmpty;

  @NonNull
  public final View viewSelfDivider;

  /**
   * Reached only from bind, which calls it after every lookup has returned non-null, so each field
   * of a built binding refers to a real view; arguments arrive in field order, and a swapped pair
   * of same-typed arguments, such as two TextViews, would compile yet wire fields to the wrong
   * views.
   */
  private SendOrderDialogBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView btQuestion, @NonNull ImageButton btnClose,
      @NonNull ConstraintLayout clMoneyList, @NonNull ConstraintLayout clSpecially,
      @NonNull CardView cvPalatform, @NonNull CardView cvSelfBuilt, @NonNull View divider,
      @NonNull AppCompatImageView ivClearGetOrderTime, @NonNull AppCompatImageView ivCouponInto,
      @NonNull AppCompatImageView ivGetOrderTimeInto, @NonNull AppCompatImageView ivPayAwayInto,
      @NonNull AppCompatImageView ivPreTimeInto, @NonNull ImageView ivSelfDelivery,
      @NonNull ImageView ivSelfOther, @NonNull ImageView ivSpecially,
      @NonNull AppCompatImageView ivTipsInto, @NonNull LinearLayoutCompat linearLayoutCompat,
      @NonNull LinearLayout llAddressInfo, @NonNull LinearLayout llBottom,
      @NonNull LinearLayout llButtonList, @NonNull LinearLayout llCoupon,
      @NonNull LinearLayout llCustomView, @NonNull LinearLayoutCompat llDeliveryAuth,
      @NonNull CardView llGetOrderTime, @NonNull LinearLayout llGetView,
      @NonNull LinearLayout llPayAway, @NonNull CardView llPreTime,
      @NonNull LinearLayoutCompat llQrCourier, @NonNull CardView llSelf,
      @NonNull LinearLayoutCompat llSelfDelivery, @NonNull LinearLayoutCompat llSelfOther,
      @NonNull LinearLayoutCompat llSelfTitle, @NonNull LinearLayoutCompat llSingleDelivery,
      @NonNull LinearLayout llTips, @NonNull LinearLayoutCompat llTitleTime,
      @NonNull LinearLayout llToggleAddress, @NonNull CardView llWeight,
      @NonNull RecyclerView recyclerView, @NonNull RecyclerView rvMoney,
      @NonNull RecyclerView rvPalatform, @NonNull RecyclerView rvSelfBuilt,
      @NonNull TextView tvAccountBalance, @NonNull TextView tvAddCourierInfo,
      @NonNull TextView tvBatchTitle, @NonNull TextView tvCalcRule, @NonNull TextView tvCancel,
      @NonNull TextView tvCoopDeliveryErrorTips, @NonNull TextView tvCoupon,
      @NonNull TextView tvCustomerAddress, @NonNull TextView tvCustomerIcon,
      @NonNull TextView tvCustomerName, @NonNull TextView tvDiscountFee,
      @NonNull TextView tvDistance, @NonNull TextView tvFee, @NonNull TextView tvFromMark,
      @NonNull TextView tvGetAddress, @NonNull TextView tvGetIcon, @NonNull TextView tvGetName,
      @NonNull TextView tvGetOrderTime, @NonNull TextView tvMultiDeliveries,
      @NonNull TextView tvNoDeliveries, @NonNull TextView tvNoDeliveriesBottom,
      @NonNull TextView tvNotMoney, @NonNull TextView tvPalatformErrorTips,
      @NonNull TextView tvPayAway, @NonNull TextView tvPreTime, @NonNull TextView tvPreTimes,
      @NonNull TextView tvQrCourierName, @NonNull TextView tvSelfBuiltErrorTips,
      @NonNull TextView tvSelfDelivery, @NonNull TextView tvSendOrder, @NonNull TextView tvSendTime,
      @NonNull TextView tvSpeciallyDesc, @NonNull TextView tvSpeciallyLabel,
      @NonNull TextView tvSpeciallyText, @NonNull TextView tvTips, @NonNull TextView tvTitle,
      @NonNull TextView tvTopUp, @NonNull TextView tvWeight, @NonNull View viewBlue,
      @NonNull View viewEmpty, @NonNull View viewSelfDivider) {
    // Plain assignments with no checks of their own; the non-null guarantee comes from bind.
    this.rootView = rootView;
    this.btQuestion = btQuestion;
    this.btnClose = btnClose;
    this.clMoneyList = clMoneyList;
    this.clSpecially = clSpecially;
    this.cvPalatform = cvPalatform;
    this.cvSelfBuilt = cvSelfBuilt;
    this.divider = divider;
    this.ivClearGetOrderTime = ivClearGetOrderTime;
    this.ivCouponInto = ivCouponInto;
    this.ivGetOrderTimeInto = ivGetOrderTimeInto;
    this.ivPayAwayInto = ivPayAwayInto;
    this.ivPreTimeInto = ivPreTimeInto;
    this.ivSelfDelivery = ivSelfDelivery;
    this.ivSelfOther = ivSelfOther;
    this.ivSpecially = ivSpecially;
    this.ivTipsInto = ivTipsInto;
    this.linearLayoutCompat = linearLayoutCompat;
    this.llAddressInfo = llAddressInfo;
    this.llBottom = llBottom;
    this.llButtonList = llButtonList;
    this.llCoupon = llCoupon;
    this.llCustomView = llCustomView;
    this.llDeliveryAuth = llDeliveryAuth;
    this.llGetOrderTime = llGetOrderTime;
    this.llGetView = llGetView;
    this.llPayAway = llPayAway;
    this.llPreTime = llPreTime;
    this.llQrCourier = llQrCourier;
    this.llSelf = llSelf;
    this.llSelfDelivery = llSelfDelivery;
    this.llSelfOther = llSelfOther;
    this.llSelfTitle = llSelfTitle;
    this.llSingleDelivery = llSingleDelivery;
    this.llTips = llTips;
    this.llTitleTime = llTitleTime;
    this.llToggleAddress = llToggleAddress;
    this.llWeight = llWeight;
    this.recyclerView = recyclerView;
    this.rvMoney = rvMoney;
    this.rvPalatform = rvPalatform;
    this.rvSelfBuilt = rvSelfBuilt;
    this.tvAccountBalance = tvAccountBalance;
    this.tvAddCourierInfo = tvAddCourierInfo;
    this.tvBatchTitle = tvBatchTitle;
    this.tvCalcRule = tvCalcRule;
    this.tvCancel = tvCancel;
    this.tvCoopDeliveryErrorTips = tvCoopDeliveryErrorTips;
    this.tvCoupon = tvCoupon;
    this.tvCustomerAddress = tvCustomerAddress;
    this.tvCustomerIcon = tvCustomerIcon;
    this.tvCustomerName = tvCustomerName;
    this.tvDiscountFee = tvDiscountFee;
    this.tvDistance = tvDistance;
    this.tvFee = tvFee;
    this.tvFromMark = tvFromMark;
    this.tvGetAddress = tvGetAddress;
    this.tvGetIcon = tvGetIcon;
    this.tvGetName = tvGetName;
    this.tvGetOrderTime = tvGetOrderTime;
    this.tvMultiDeliveries = tvMultiDeliveries;
    this.tvNoDeliveries = tvNoDeliveries;
    this.tvNoDeliveriesBottom = tvNoDeliveriesBottom;
    this.tvNotMoney = tvNotMoney;
    this.tvPalatformErrorTips = tvPalatformErrorTips;
    this.tvPayAway = tvPayAway;
    this.tvPreTime = tvPreTime;
    this.tvPreTimes = tvPreTimes;
    this.tvQrCourierName = tvQrCourierName;
    this.tvSelfBuiltErrorTips = tvSelfBuiltErrorTips;
    this.tvSelfDelivery = tvSelfDelivery;
    this.tvSendOrder = tvSendOrder;
    this.tvSendTime = tvSendTime;
    this.tvSpeciallyDesc = tvSpeciallyDesc;
    this.tvSpeciallyLabel = tvSpeciallyLabel;
    this.tvSpeciallyText = tvSpeciallyText;
    this.tvTips = tvTips;
    this.tvTitle = tvTitle;
    this.tvTopUp = tvTopUp;
    this.tvWeight = tvWeight;
    this.viewBlue = viewBlue;
    this.viewEmpty = viewEmpty;
    this.viewSelfDivider = viewSelfDivider;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SendOrderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing false is required here, because with a null parent a true flag would fail at
    // parent.addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendOrderDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching: parent only supplies the root's layout parameters, whereas
    // LayoutInflater told to attach would return parent instead of the inflated view, and bind
    // would then receive the wrong root.
    View root = inflater.inflate(R.layout.send_order_dialog, parent, false);
    // Attaching after inflation adds the root as the last child of parent, keeping the layout
    // parameters built from parent above.
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflation alone does not check for the required views; bind does the lookups and may throw.
    return bind(root);
  }

  @NonNull
  public static SendOrderDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still holds the id of the view that
    // was not found.
    int id;
    // A labeled block gives an early exit: any break missingId jumps past the return to the error
    // at the end, while the success path returns from inside the block; the label shares its name
    // with the String local below, which Java allows because labels have their own namespace.
    missingId: {
      id = R.id.bt_question;
      // findChildViewById searches beneath rootView and returns null when no view carries the id;
      // its generic result is cast by this typed local, so a view of another class throws
      // ClassCastException here instead of reaching the null check.
      AppCompatImageView btQuestion = ViewBindings.findChildViewById(rootView, id);
      if (btQuestion == null) {
        break missingId;
      }

      // The found view must be an ImageButton or one of its subclasses for this assignment to
      // pass; an ImageView alone would not do.
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // Lookups run in field order, so when several views are absent the error names the earliest
      // in this sequence; if both cl_money_list and tv_fee were absent, id would hold
      // R.id.cl_money_list at the break and tv_fee would never be searched.
      id = R.id.cl_money_list;
      ConstraintLayout clMoneyList = ViewBindings.findChildViewById(rootView, id);
      if (clMoneyList == null) {
        break missingId;
      }

      id = R.id.cl_specially;
      ConstraintLayout clSpecially = ViewBindings.findChildViewById(rootView, id);
      if (clSpecially == null) {
        break missingId;
      }

      id = R.id.cv_palatform;
      CardView cvPalatform = ViewBindings.findChildViewById(rootView, id);
      if (cvPalatform == null) {
        break missingId;
      }

      id = R.id.cv_self_built;
      CardView cvSelfBuilt = ViewBindings.findChildViewById(rootView, id);
      if (cvSelfBuilt == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.ivClearGetOrderTime;
      AppCompatImageView ivClearGetOrderTime = ViewBindings.findChildViewById(rootView, id);
      if (ivClearGetOrderTime == null) {
        break missingId;
      }

      id = R.id.ivCouponInto;
      AppCompatImageView ivCouponInto = ViewBindings.findChildViewById(rootView, id);
      if (ivCouponInto == null) {
        break missingId;
      }

      id = R.id.ivGetOrderTimeInto;
      AppCompatImageView ivGetOrderTimeInto = ViewBindings.findChildViewById(rootView, id);
      if (ivGetOrderTimeInto == null) {
        break missingId;
      }

      id = R.id.ivPayAwayInto;
      AppCompatImageView ivPayAwayInto = ViewBindings.findChildViewById(rootView, id);
      if (ivPayAwayInto == null) {
        break missingId;
      }

      id = R.id.ivPreTimeInto;
      AppCompatImageView ivPreTimeInto = ViewBindings.findChildViewById(rootView, id);
      if (ivPreTimeInto == null) {
        break missingId;
      }

      id = R.id.iv_self_delivery;
      ImageView ivSelfDelivery = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfDelivery == null) {
        break missingId;
      }

      id = R.id.iv_self_other;
      ImageView ivSelfOther = ViewBindings.findChildViewById(rootView, id);
      if (ivSelfOther == null) {
        break missingId;
      }

      id = R.id.iv_specially;
      ImageView ivSpecially = ViewBindings.findChildViewById(rootView, id);
      if (ivSpecially == null) {
        break missingId;
      }

      id = R.id.ivTipsInto;
      AppCompatImageView ivTipsInto = ViewBindings.findChildViewById(rootView, id);
      if (ivTipsInto == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.llAddressInfo;
      LinearLayout llAddressInfo = ViewBindings.findChildViewById(rootView, id);
      if (llAddressInfo == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.ll_button_list;
      LinearLayout llButtonList = ViewBindings.findChildViewById(rootView, id);
      if (llButtonList == null) {
        break missingId;
      }

      id = R.id.ll_coupon;
      LinearLayout llCoupon = ViewBindings.findChildViewById(rootView, id);
      if (llCoupon == null) {
        break missingId;
      }

      id = R.id.llCustomView;
      LinearLayout llCustomView = ViewBindings.findChildViewById(rootView, id);
      if (llCustomView == null) {
        break missingId;
      }

      id = R.id.ll_delivery_auth;
      LinearLayoutCompat llDeliveryAuth = ViewBindings.findChildViewById(rootView, id);
      if (llDeliveryAuth == null) {
        break missingId;
      }

      // The id's ll prefix has no effect on what is expected; the local is a CardView, matching
      // the field, so the layout must place a CardView under R.id.ll_get_order_time.
      id = R.id.ll_get_order_time;
      CardView llGetOrderTime = ViewBindings.findChildViewById(rootView, id);
      if (llGetOrderTime == null) {
        break missingId;
      }

      id = R.id.llGetView;
      LinearLayout llGetView = ViewBindings.findChildViewById(rootView, id);
      if (llGetView == null) {
        break missingId;
      }

      id = R.id.ll_pay_away;
      LinearLayout llPayAway = ViewBindings.findChildViewById(rootView, id);
      if (llPayAway == null) {
        break missingId;
      }

      id = R.id.ll_pre_time;
      CardView llPreTime = ViewBindings.findChildViewById(rootView, id);
      if (llPreTime == null) {
        break missingId;
      }

      id = R.id.llQrCourier;
      LinearLayoutCompat llQrCourier = ViewBindings.findChildViewById(rootView, id);
      if (llQrCourier == null) {
        break missingId;
      }

      id = R.id.llSelf;
      CardView llSelf = ViewBindings.findChildViewById(rootView, id);
      if (llSelf == null) {
        break missingId;
      }

      id = R.id.ll_self_delivery;
      LinearLayoutCompat llSelfDelivery = ViewBindings.findChildViewById(rootView, id);
      if (llSelfDelivery == null) {
        break missingId;
      }

      id = R.id.ll_self_other;
      LinearLayoutCompat llSelfOther = ViewBindings.findChildViewById(rootView, id);
      if (llSelfOther == null) {
        break missingId;
      }

      id = R.id.ll_self_title;
      LinearLayoutCompat llSelfTitle = ViewBindings.findChildViewById(rootView, id);
      if (llSelfTitle == null) {
        break missingId;
      }

      id = R.id.ll_single_delivery;
      LinearLayoutCompat llSingleDelivery = ViewBindings.findChildViewById(rootView, id);
      if (llSingleDelivery == null) {
        break missingId;
      }

      id = R.id.llTips;
      LinearLayout llTips = ViewBindings.findChildViewById(rootView, id);
      if (llTips == null) {
        break missingId;
      }

      id = R.id.llTitleTime;
      LinearLayoutCompat llTitleTime = ViewBindings.findChildViewById(rootView, id);
      if (llTitleTime == null) {
        break missingId;
      }

      id = R.id.llToggleAddress;
      LinearLayout llToggleAddress = ViewBindings.findChildViewById(rootView, id);
      if (llToggleAddress == null) {
        break missingId;
      }

      id = R.id.ll_weight;
      CardView llWeight = ViewBindings.findChildViewById(rootView, id);
      if (llWeight == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rv_money;
      RecyclerView rvMoney = ViewBindings.findChildViewById(rootView, id);
      if (rvMoney == null) {
        break missingId;
      }

      id = R.id.rv_palatform;
      RecyclerView rvPalatform = ViewBindings.findChildViewById(rootView, id);
      if (rvPalatform == null) {
        break missingId;
      }

      id = R.id.rv_self_built;
      RecyclerView rvSelfBuilt = ViewBindings.findChildViewById(rootView, id);
      if (rvSelfBuilt == null) {
        break missingId;
      }

      id = R.id.tv_account_balance;
      TextView tvAccountBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountBalance == null) {
        break missingId;
      }

      id = R.id.tv_add_courier_info;
      TextView tvAddCourierInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCourierInfo == null) {
        break missingId;
      }

      // This id is camelCase while its neighbours tv_add_courier_info and tv_calc_rule are
      // snake_case; each lookup uses the exact R.id constant, so renaming an id in the layout
      // needs the matching change here and in the field.
      id = R.id.tvBatchTitle;
      TextView tvBatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchTitle == null) {
        break missingId;
      }

      id = R.id.tv_calc_rule;
      TextView tvCalcRule = ViewBindings.findChildViewById(rootView, id);
      if (tvCalcRule == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_coop_delivery_error_tips;
      TextView tvCoopDeliveryErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvCoopDeliveryErrorTips == null) {
        break missingId;
      }

      id = R.id.tvCoupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.tv_customer_address;
      TextView tvCustomerAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerAddress == null) {
        break missingId;
      }

      id = R.id.tv_customer_icon;
      TextView tvCustomerIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerIcon == null) {
        break missingId;
      }

      id = R.id.tv_customer_name;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      id = R.id.tv_discount_fee;
      TextView tvDiscountFee = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountFee == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tv_from_mark;
      TextView tvFromMark = ViewBindings.findChildViewById(rootView, id);
      if (tvFromMark == null) {
        break missingId;
      }

      id = R.id.tv_get_address;
      TextView tvGetAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvGetAddress == null) {
        break missingId;
      }

      id = R.id.tv_get_icon;
      TextView tvGetIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvGetIcon == null) {
        break missingId;
      }

      id = R.id.tv_get_name;
      TextView tvGetName = ViewBindings.findChildViewById(rootView, id);
      if (tvGetName == null) {
        break missingId;
      }

      id = R.id.tv_get_order_time;
      TextView tvGetOrderTime = ViewBindings.findChildViewById(rootView, id);
      if (tvGetOrderTime == null) {
        break missingId;
      }

      id = R.id.tv_multi_deliveries;
      TextView tvMultiDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (tvMultiDeliveries == null) {
        break missingId;
      }

      id = R.id.tv_no_deliveries;
      TextView tvNoDeliveries = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDeliveries == null) {
        break missingId;
      }

      id = R.id.tv_no_deliveries_bottom;
      TextView tvNoDeliveriesBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvNoDeliveriesBottom == null) {
        break missingId;
      }

      id = R.id.tvNotMoney;
      TextView tvNotMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvNotMoney == null) {
        break missingId;
      }

      // Checked like every other view; a missing error-tips view stops binding just as a missing
      // button would.
      id = R.id.tv_palatform_error_tips;
      TextView tvPalatformErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPalatformErrorTips == null) {
        break missingId;
      }

      id = R.id.tvPayAway;
      TextView tvPayAway = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAway == null) {
        break missingId;
      }

      id = R.id.tv_pre_time;
      TextView tvPreTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPreTime == null) {
        break missingId;
      }

      id = R.id.tv_pre_times;
      TextView tvPreTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvPreTimes == null) {
        break missingId;
      }

      id = R.id.tvQrCourierName;
      TextView tvQrCourierName = ViewBindings.findChildViewById(rootView, id);
      if (tvQrCourierName == null) {
        break missingId;
      }

      id = R.id.tv_self_built_error_tips;
      TextView tvSelfBuiltErrorTips = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfBuiltErrorTips == null) {
        break missingId;
      }

      id = R.id.tv_self_delivery;
      TextView tvSelfDelivery = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfDelivery == null) {
        break missingId;
      }

      id = R.id.tv_send_order;
      TextView tvSendOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvSendOrder == null) {
        break missingId;
      }

      id = R.id.tv_send_time;
      TextView tvSendTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSendTime == null) {
        break missingId;
      }

      id = R.id.tv_specially_desc;
      TextView tvSpeciallyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciallyDesc == null) {
        break missingId;
      }

      id = R.id.tv_specially_label;
      TextView tvSpeciallyLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciallyLabel == null) {
        break missingId;
      }

      id = R.id.tv_specially_text;
      TextView tvSpeciallyText = ViewBindings.findChildViewById(rootView, id);
      if (tvSpeciallyText == null) {
        break missingId;
      }

      id = R.id.tvTips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_top_up;
      TextView tvTopUp = ViewBindings.findChildViewById(rootView, id);
      if (tvTopUp == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      id = R.id.view_blue;
      View viewBlue = ViewBindings.findChildViewById(rootView, id);
      if (viewBlue == null) {
        break missingId;
      }

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      // Once viewSelfDivider is found, every check has passed and control reaches the return
      // below.
      id = R.id.view_self_divider;
      View viewSelfDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewSelfDivider == null) {
        break missingId;
      }

      // Only now is rootView cast; a root that is not a LinearLayoutCompat fails here with
      // ClassCastException after all child lookups succeed, so a layout with every id but a
      // different root class gives that error rather than the missing-id one.
      return new SendOrderDialogBinding((LinearLayoutCompat) rootView, btQuestion, btnClose,
          clMoneyList, clSpecially, cvPalatform, cvSelfBuilt, divider, ivClearGetOrderTime,
          ivCouponInto, ivGetOrderTimeInto, ivPayAwayInto, ivPreTimeInto, ivSelfDelivery,
          ivSelfOther, ivSpecially, ivTipsInto, linearLayoutCompat, llAddressInfo, llBottom,
          llButtonList, llCoupon, llCustomView, llDeliveryAuth, llGetOrderTime, llGetView,
          llPayAway, llPreTime, llQrCourier, llSelf, llSelfDelivery, llSelfOther, llSelfTitle,
          llSingleDelivery, llTips, llTitleTime, llToggleAddress, llWeight, recyclerView, rvMoney,
          rvPalatform, rvSelfBuilt, tvAccountBalance, tvAddCourierInfo, tvBatchTitle, tvCalcRule,
          tvCancel, tvCoopDeliveryErrorTips, tvCoupon, tvCustomerAddress, tvCustomerIcon,
          tvCustomerName, tvDiscountFee, tvDistance, tvFee, tvFromMark, tvGetAddress, tvGetIcon,
          tvGetName, tvGetOrderTime, tvMultiDeliveries, tvNoDeliveries, tvNoDeliveriesBottom,
          tvNotMoney, tvPalatformErrorTips, tvPayAway, tvPreTime, tvPreTimes, tvQrCourierName,
          tvSelfBuiltErrorTips, tvSelfDelivery, tvSendOrder, tvSendTime, tvSpeciallyDesc,
          tvSpeciallyLabel, tvSpeciallyText, tvTips, tvTitle, tvTopUp, tvWeight, viewBlue, viewEmpty,
          viewSelfDivider);
    }
    // Reached only through a break; getResourceName turns the int id back into its
    // package:type/entry name, so a missing R.id.cl_specially yields a name ending in
    // id/cl_specially, which is why id was kept current before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix to that resource name, so it reads "Missing required view
    // with ID: " followed by a name ending in id/cl_specially in that case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
