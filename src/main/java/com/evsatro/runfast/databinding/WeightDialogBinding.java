/*
 * Binds the weight_dialog layout. inflate creates the tree, and bind pulls out the weight EditText
 * and the cancel and OK TextViews by id. The binding only holds references: reading the typed
 * weight and handling the two buttons are left to the code using it.
 */
package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of weight_dialog: the weight field and its two buttons.
 */
public final class WeightDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only editable view here. Its text is whatever the user typed, and nothing in this class
   * parses or checks it.
   */
  @NonNull
  public final EditText etWeight;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  private WeightDialogBinding(@NonNull LinearLayout rootView, @NonNull EditText etWeight, @NonNull TextView tvCancel, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.etWeight = etWeight;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeightDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, then adds the root to parent when attachToParent is true, which
   * needs parent to be non-null. With false, parent may be null.
   */
  @NonNull
  public static WeightDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weight_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups go weight field, cancel, OK. The first one missing ends the block, and its id names
   * the thrown NullPointerException.
   */
  @NonNull
  public static WeightDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_weight;
      EditText etWeight = ViewBindings.findChildViewById(rootView, id);
      if (etWeight == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      return new WeightDialogBinding((LinearLayout) rootView, etWeight, tvCancel, tvOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
