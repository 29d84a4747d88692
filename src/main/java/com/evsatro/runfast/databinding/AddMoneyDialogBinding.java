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

import com.google.android.material.button.MaterialButton;

import com.evsatro.runfast.R;

/**
 * Holds the views of add_money_dialog: the amount buttons, the typed amount, the two buttons and the dimmed part.
 */
public final class AddMoneyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton bt0;

  @NonNull
  public final MaterialButton bt1;

  @NonNull
  public final MaterialButton bt10;

  @NonNull
  public final MaterialButton bt2;

  @NonNull
  public final MaterialButton bt3;

  @NonNull
  public final MaterialButton bt4;

  @NonNull
  public final MaterialButton bt5;

  @NonNull
  public final MaterialButton bt6;

  @NonNull
  public final EditText editTextNumberSigned;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final View viewEmpty;

  private AddMoneyDialogBinding(@NonNull LinearLayout rootView, @NonNull MaterialButton bt0, @NonNull MaterialButton bt1, @NonNull MaterialButton bt10, @NonNull MaterialButton bt2, @NonNull MaterialButton bt3, @NonNull MaterialButton bt4, @NonNull MaterialButton bt5, @NonNull MaterialButton bt6, @NonNull EditText editTextNumberSigned, @NonNull TextView tvCancel, @NonNull TextView tvOk, @NonNull View viewEmpty) {
    this.rootView = rootView;
    this.bt0 = bt0;
    this.bt1 = bt1;
    this.bt10 = bt10;
    this.bt2 = bt2;
    this.bt3 = bt3;
    this.bt4 = bt4;
    this.bt5 = bt5;
    this.bt6 = bt6;
    this.editTextNumberSigned = editTextNumberSigned;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMoneyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMoneyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_money_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMoneyDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bt0;
      MaterialButton bt0 = ViewBindings.findChildViewById(rootView, id);
      if (bt0 == null) {
        break missingId;
      }

      id = R.id.bt1;
      MaterialButton bt1 = ViewBindings.findChildViewById(rootView, id);
      if (bt1 == null) {
        break missingId;
      }

      id = R.id.bt10;
      MaterialButton bt10 = ViewBindings.findChildViewById(rootView, id);
      if (bt10 == null) {
        break missingId;
      }

      id = R.id.bt2;
      MaterialButton bt2 = ViewBindings.findChildViewById(rootView, id);
      if (bt2 == null) {
        break missingId;
      }

      id = R.id.bt3;
      MaterialButton bt3 = ViewBindings.findChildViewById(rootView, id);
      if (bt3 == null) {
        break missingId;
      }

      id = R.id.bt4;
      MaterialButton bt4 = ViewBindings.findChildViewById(rootView, id);
      if (bt4 == null) {
        break missingId;
      }

      id = R.id.bt5;
      MaterialButton bt5 = ViewBindings.findChildViewById(rootView, id);
      if (bt5 == null) {
        break missingId;
      }

      id = R.id.bt6;
      MaterialButton bt6 = ViewBindings.findChildViewById(rootView, id);
      if (bt6 == null) {
        break missingId;
      }

      id = R.id.editTextNumberSigned;
      EditText editTextNumberSigned = ViewBindings.findChildViewById(rootView, id);
      if (editTextNumberSigned == null) {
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

      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      return new AddMoneyDialogBinding((LinearLayout) rootView, bt0, bt1, bt10, bt2, bt3, bt4, bt5, bt6, editTextNumberSigned, tvCancel, tvOk, viewEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
