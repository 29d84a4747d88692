/*
 * Binds one send_order_item row. The one-argument inflate delegates with no parent, the
 * three-argument inflate builds the tree and passes it to bind, and bind resolves eleven child
 * views by id into final fields. By their names, the fields form a selection tick, a fee group
 * (llFee, tvFee, tvDiscountFee), a status204 group (llStatus204, ivStatus204, tvStatus204), and
 * the name, distance, tips and content views.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of send_order_item: a channel's name, distance, fee or failure, and its tick.
 */
public final class SendOrderItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSelect;

  /**
   * ivStatus204, llStatus204 and tvStatus204 are looked up separately. Finding the container does
   * not count for its children; each id must resolve on its own or bind throws.
   */
  @NonNull
  public final ImageView ivStatus204;

  @NonNull
  public final ImageView ivTips;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llFee;

  @NonNull
  public final LinearLayout llStatus204;

  @NonNull
  public final TextView tvDeliveryName;

  /**
   * tvDiscountFee and tvFee are two distinct TextViews, and bind requires both.
   */
  @NonNull
  public final TextView tvDiscountFee;

  @NonNull
  public final TextView tvDistance;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvStatus204;

  private SendOrderItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivSelect, @NonNull ImageView ivStatus204, @NonNull ImageView ivTips, @NonNull LinearLayout llContent, @NonNull LinearLayout llFee, @NonNull LinearLayout llStatus204, @NonNull TextView tvDeliveryName, @NonNull TextView tvDiscountFee, @NonNull TextView tvDistance, @NonNull TextView tvFee, @NonNull TextView tvStatus204) {
    this.rootView = rootView;
    this.ivSelect = ivSelect;
    this.ivStatus204 = ivStatus204;
    this.ivTips = ivTips;
    this.llContent = llContent;
    this.llFee = llFee;
    this.llStatus204 = llStatus204;
    this.tvDeliveryName = tvDeliveryName;
    this.tvDiscountFee = tvDiscountFee;
    this.tvDistance = tvDistance;
    this.tvFee = tvFee;
    this.tvStatus204 = tvStatus204;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the inflater has no parent to build LayoutParams from, so the root's own
   * layout width and height attributes are not applied until some container adds it.
   */
  @NonNull
  public static SendOrderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach false and adding the root afterwards keeps the returned root as the
   * layout's own LinearLayout. Inflating with attach true would instead return the parent.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static SendOrderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.send_order_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves ids in the field order. id keeps the last value tried, so the first null breaks out
   * to the exception naming that id.
   */
  @NonNull
  public static SendOrderItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_select;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.iv_status204;
      ImageView ivStatus204 = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus204 == null) {
        break missingId;
      }

      id = R.id.iv_tips;
      ImageView ivTips = ViewBindings.findChildViewById(rootView, id);
      if (ivTips == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.ll_fee;
      LinearLayout llFee = ViewBindings.findChildViewById(rootView, id);
      if (llFee == null) {
        break missingId;
      }

      id = R.id.ll_status204;
      LinearLayout llStatus204 = ViewBindings.findChildViewById(rootView, id);
      if (llStatus204 == null) {
        break missingId;
      }

      id = R.id.tv_delivery_name;
      TextView tvDeliveryName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeliveryName == null) {
        break missingId;
      }

      id = R.id.tv_discount_fee;
      TextView tvDiscountFee = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountFee == null) {
        break missingId;
      }

      id = R.id.tv_distance;
      TextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
        break missingId;
      }

      id = R.id.tv_status204;
      TextView tvStatus204 = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus204 == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout for this cast to pass.
      return new SendOrderItemBinding((LinearLayout) rootView, ivSelect, ivStatus204, ivTips, llContent, llFee, llStatus204, tvDeliveryName, tvDiscountFee, tvDistance, tvFee, tvStatus204);
    }
    // Reached only through break missingId, never after a successful construction.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
