/*
 * Inflates or wraps the msg_ring_setting_activity layout, whose root is a LinearLayoutCompat. It
 * exposes two ConstraintLayout rows with their arrow icons and status and title texts, five Switch
 * views and the included header. Both inflate overloads end in bind. bind looks up each of the
 * fourteen children in a fixed order and wraps rl_head in a nested HeadBarLayoutBinding. The first
 * lookup that returns null stops the process and raises a NullPointerException carrying that
 * view's resource name.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

public final class MsgRingSettingActivityBinding implements ViewBinding {
  /**
   * Filled by casting the view handed to bind, so that view must be a LinearLayoutCompat; getRoot
   * returns it with that type.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ConstraintLayout clPushAliasSetting;

  @NonNull
  public final ConstraintLayout clPushSetting;

  @NonNull
  public final Switch clipSwitch;

  @NonNull
  public final ImageView ivPushAliasArrow;

  @NonNull
  public final ImageView ivPushArrow;

  /**
   * Holds a HeadBarLayoutBinding built from the rl_head view rather than the view itself, so the
   * header's own children are reached through it.
   */
  @NonNull
  public final HeadBarLayoutBinding rlHead;

  @NonNull
  public final Switch switchM1;

  @NonNull
  public final Switch switchM2;

  @NonNull
  public final Switch switchM3;

  @NonNull
  public final Switch switchM4;

  @NonNull
  public final TextView tvPushAliasStatus;

  @NonNull
  public final TextView tvPushAliasTitle;

  @NonNull
  public final TextView tvPushStatus;

  @NonNull
  public final TextView tvPushTitle;

  private MsgRingSettingActivityBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ConstraintLayout clPushAliasSetting, @NonNull ConstraintLayout clPushSetting,
      @NonNull Switch clipSwitch, @NonNull ImageView ivPushAliasArrow,
      @NonNull ImageView ivPushArrow, @NonNull HeadBarLayoutBinding rlHead,
      @NonNull Switch switchM1, @NonNull Switch switchM2, @NonNull Switch switchM3,
      @NonNull Switch switchM4, @NonNull TextView tvPushAliasStatus,
      @NonNull TextView tvPushAliasTitle, @NonNull TextView tvPushStatus,
      @NonNull TextView tvPushTitle) {
    this.rootView = rootView;
    this.clPushAliasSetting = clPushAliasSetting;
    this.clPushSetting = clPushSetting;
    this.clipSwitch = clipSwitch;
    this.ivPushAliasArrow = ivPushAliasArrow;
    this.ivPushArrow = ivPushArrow;
    this.rlHead = rlHead;
    this.switchM1 = switchM1;
    this.switchM2 = switchM2;
    this.switchM3 = switchM3;
    this.switchM4 = switchM4;
    this.tvPushAliasStatus = tvPushAliasStatus;
    this.tvPushAliasTitle = tvPushAliasTitle;
    this.tvPushStatus = tvPushStatus;
    this.tvPushTitle = tvPushTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MsgRingSettingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MsgRingSettingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout parameters here; attaching to it is always done
    // separately below.
    View root = inflater.inflate(R.layout.msg_ring_setting_activity, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, and a null parent at this point throws before
      // any views are bound.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MsgRingSettingActivityBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order the fields are declared; each one that finds nothing breaks out
    // with id still set to the ID it searched for.
    missingId: {
      id = R.id.cl_push_alias_setting;
      ConstraintLayout clPushAliasSetting = ViewBindings.findChildViewById(rootView, id);
      if (clPushAliasSetting == null) {
        break missingId;
      }

      id = R.id.cl_push_setting;
      ConstraintLayout clPushSetting = ViewBindings.findChildViewById(rootView, id);
      if (clPushSetting == null) {
        break missingId;
      }

      // Unlike the others, this ID is camel case in the layout, so renaming it there changes the
      // generated R.id name this lookup depends on.
      id = R.id.clipSwitch;
      Switch clipSwitch = ViewBindings.findChildViewById(rootView, id);
      if (clipSwitch == null) {
        break missingId;
      }

      id = R.id.iv_push_alias_arrow;
      ImageView ivPushAliasArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPushAliasArrow == null) {
        break missingId;
      }

      id = R.id.iv_push_arrow;
      ImageView ivPushArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivPushArrow == null) {
        break missingId;
      }

      id = R.id.rl_head;
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // Placed between the header lookup and switch_m1, so a layout whose rl_head root lacks the
      // header's own required children fails inside HeadBarLayoutBinding.bind before the switches
      // are checked.
      HeadBarLayoutBinding binding_rlHead = HeadBarLayoutBinding.bind(rlHead);

      id = R.id.switch_m1;
      Switch switchM1 = ViewBindings.findChildViewById(rootView, id);
      if (switchM1 == null) {
        break missingId;
      }

      id = R.id.switch_m2;
      Switch switchM2 = ViewBindings.findChildViewById(rootView, id);
      if (switchM2 == null) {
        break missingId;
      }

      id = R.id.switch_m3;
      Switch switchM3 = ViewBindings.findChildViewById(rootView, id);
      if (switchM3 == null) {
        break missingId;
      }

      id = R.id.switch_m4;
      Switch switchM4 = ViewBindings.findChildViewById(rootView, id);
      if (switchM4 == null) {
        break missingId;
      }

      id = R.id.tv_push_alias_status;
      TextView tvPushAliasStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPushAliasStatus == null) {
        break missingId;
      }

      id = R.id.tv_push_alias_title;
      TextView tvPushAliasTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPushAliasTitle == null) {
        break missingId;
      }

      id = R.id.tv_push_status;
      TextView tvPushStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPushStatus == null) {
        break missingId;
      }

      id = R.id.tv_push_title;
      TextView tvPushTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPushTitle == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups succeed; the nested header binding is passed in place
      // of the raw rl_head view.
      return new MsgRingSettingActivityBinding((LinearLayoutCompat) rootView, clPushAliasSetting,
          clPushSetting, clipSwitch, ivPushAliasArrow, ivPushArrow, binding_rlHead, switchM1,
          switchM2, switchM3, switchM4, tvPushAliasStatus, tvPushAliasTitle, tvPushStatus,
          tvPushTitle);
    }
    // Converts the saved ID to its full resource name. For example, if switch_m3 is absent, the
    // message ends with the resource name for switch_m3, and the switch_m4 and text view lookups
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
