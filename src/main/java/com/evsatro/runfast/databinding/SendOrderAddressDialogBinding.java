/*
 * Holds typed references to the root and fifteen child views of the send_order_address_dialog
 * layout, so callers reach them without lookups of their own. inflate builds the view tree from
 * that layout and hands it to bind. bind looks up each id in a fixed order and either returns a
 * fully populated instance or throws, naming the first id it could not find. Every reference is
 * final and set once in the private constructor, and bind only reaches the constructor after all
 * fifteen lookups returned non-null.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;
import com.evsatro.runfast.views.MaxHeightNestedScrollView;

public final class SendOrderAddressDialogBinding implements ViewBinding {
  /**
   * The layout's root view, returned by getRoot; bind fills it by casting the view it was given to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final EditText etAddressDetails;

  @NonNull
  public final EditText etCustomerAddressDetails;

  @NonNull
  public final EditText etCustomerName;

  @NonNull
  public final EditText etCustomerTel;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etTel;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llBottomBtns;

  @NonNull
  public final LinearLayout llCustomerAddress;

  @NonNull
  public final LinearLayout llGetAddress;

  /**
   * Declared with the app's own scroll view type, so the layout must put that class at the
   * mainContent id. Otherwise the implicit cast of the generic lookup result throws
   * ClassCastException inside bind.
   */
  @NonNull
  public final MaxHeightNestedScrollView mainContent;

  @NonNull
  public final TextView tvCustomAdddress;

  @NonNull
  public final TextView tvGetAddress;

  /**
   * Reachable only through bind, which passes arguments already checked for null, so no checks are
   * repeated here.
   */
  private SendOrderAddressDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull EditText etAddressDetails,
      @NonNull EditText etCustomerAddressDetails, @NonNull EditText etCustomerName,
      @NonNull EditText etCustomerTel, @NonNull EditText etName, @NonNull EditText etTel,
      @NonNull ImageView ivClose, @NonNull LinearLayout llBottomBtns,
      @NonNull LinearLayout llCustomerAddress, @NonNull LinearLayout llGetAddress,
      @NonNull MaxHeightNestedScrollView mainContent, @NonNull TextView tvCustomAdddress,
      @NonNull TextView tvGetAddress) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.etAddressDetails = etAddressDetails;
    this.etCustomerAddressDetails = etCustomerAddressDetails;
    this.etCustomerName = etCustomerName;
    this.etCustomerTel = etCustomerTel;
    this.etName = etName;
    this.etTel = etTel;
    this.ivClose = ivClose;
    this.llBottomBtns = llBottomBtns;
    this.llCustomerAddress = llCustomerAddress;
    this.llGetAddress = llGetAddress;
    this.mainContent = mainContent;
    this.tvCustomAdddress = tvCustomAdddress;
    this.tvGetAddress = tvGetAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, leaving the caller to place the returned root
   * itself.
   */
  @NonNull
  public static SendOrderAddressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SendOrderAddressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater even when attaching, so the parent only supplies layout params
    // at this step. The view is added by the explicit addView below, which means a null parent
    // combined with attachToParent true throws on that call.
    View root = inflater.inflate(R.layout.send_order_address_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SendOrderAddressDialogBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup returned null.
    int id;
    // Each lookup breaks out of this block on the first null and skips the rest. Since the block's
    // last statement returns, control only passes beyond the block through a break.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.et_address_details;
      EditText etAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (etAddressDetails == null) {
        break missingId;
      }

      id = R.id.etCustomerAddressDetails;
      EditText etCustomerAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (etCustomerAddressDetails == null) {
        break missingId;
      }

      id = R.id.etCustomerName;
      EditText etCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (etCustomerName == null) {
        break missingId;
      }

      id = R.id.etCustomerTel;
      EditText etCustomerTel = ViewBindings.findChildViewById(rootView, id);
      if (etCustomerTel == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.et_tel;
      EditText etTel = ViewBindings.findChildViewById(rootView, id);
      if (etTel == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llBottomBtns;
      LinearLayout llBottomBtns = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBtns == null) {
        break missingId;
      }

      id = R.id.llCustomerAddress;
      LinearLayout llCustomerAddress = ViewBindings.findChildViewById(rootView, id);
      if (llCustomerAddress == null) {
        break missingId;
      }

      id = R.id.llGetAddress;
      LinearLayout llGetAddress = ViewBindings.findChildViewById(rootView, id);
      if (llGetAddress == null) {
        break missingId;
      }

      id = R.id.mainContent;
      MaxHeightNestedScrollView mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.tvCustomAdddress;
      TextView tvCustomAdddress = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomAdddress == null) {
        break missingId;
      }

      id = R.id.tvGetAddress;
      TextView tvGetAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvGetAddress == null) {
        break missingId;
      }

      // The cast requires the bound root to be a LinearLayout; any other root type throws
      // ClassCastException here, after all child lookups have already succeeded.
      return new SendOrderAddressDialogBinding((LinearLayout) rootView, btnCancel, btnConfirm,
          etAddressDetails, etCustomerAddressDetails, etCustomerName, etCustomerTel, etName, etTel,
          ivClose, llBottomBtns, llCustomerAddress, llGetAddress, mainContent, tvCustomAdddress,
          tvGetAddress);
    }
    // Turns the numeric id into its full resource name for the message. For example, if et_name is
    // absent, id still equals R.id.et_name, and the exception reads "Missing required view with
    // ID: " followed by the package name and ":id/et_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
