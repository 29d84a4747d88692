/*
 * Binds the reserves_type_dialog layout. inflate builds the view tree and hands its root to bind,
 * which finds all twenty-one child views by id and stores them in final public fields for the
 * dialog code to use. The nine LinearLayout rows and nine ImageViews share the suffixes 0 to 7 and
 * Other, so row and mark fields pair up by suffix. Nothing here holds state beyond these
 * references, and getRoot returns the LinearLayout that was passed to bind.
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
 * Holds the views of reserves_type_dialog: a row and its mark per ledger type, cancel, confirm and
 * the empty area above the panel.
 */
public final class ReservesTypeDialogBinding implements ViewBinding {
  /**
   * The root of the inflated layout is kept private and exposed only through getRoot, which the
   * ViewBinding interface declares.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * llType0 to llType7 and llTypeOther are the nine LinearLayout rows, found by the same-named ids
   * in bind. Each is non-null once bind returns.
   */
  @NonNull
  public final LinearLayout llType0;

  @NonNull
  public final LinearLayout llType1;

  @NonNull
  public final LinearLayout llType2;

  @NonNull
  public final LinearLayout llType3;

  @NonNull
  public final LinearLayout llType4;

  @NonNull
  public final LinearLayout llType5;

  @NonNull
  public final LinearLayout llType6;

  @NonNull
  public final LinearLayout llType7;

  @NonNull
  public final LinearLayout llTypeOther;

  /**
   * ivType0 to ivType7 and ivTypeOther match the row fields one to one by suffix. bind looks them
   * up only after all nine rows have been found.
   */
  @NonNull
  public final ImageView ivType0;

  @NonNull
  public final ImageView ivType1;

  @NonNull
  public final ImageView ivType2;

  @NonNull
  public final ImageView ivType3;

  @NonNull
  public final ImageView ivType4;

  @NonNull
  public final ImageView ivType5;

  @NonNull
  public final ImageView ivType6;

  @NonNull
  public final ImageView ivType7;

  @NonNull
  public final ImageView ivTypeOther;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  /**
   * viewEmpty is typed only as View, so bind accepts any view class under the view_empty id, and
   * callers get no widget-specific methods on it.
   */
  @NonNull
  public final View viewEmpty;

  /**
   * The constructor is private so that only bind creates instances, which means every field was
   * found before construction. The arguments follow the field order exactly, so reordering one
   * side without the other would silently swap views of the same type.
   */
  private ReservesTypeDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llType0,
      @NonNull LinearLayout llType1, @NonNull LinearLayout llType2, @NonNull LinearLayout llType3,
      @NonNull LinearLayout llType4, @NonNull LinearLayout llType5, @NonNull LinearLayout llType6,
      @NonNull LinearLayout llType7, @NonNull LinearLayout llTypeOther, @NonNull ImageView ivType0,
      @NonNull ImageView ivType1, @NonNull ImageView ivType2, @NonNull ImageView ivType3,
      @NonNull ImageView ivType4, @NonNull ImageView ivType5, @NonNull ImageView ivType6,
      @NonNull ImageView ivType7, @NonNull ImageView ivTypeOther, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull View viewEmpty) {
    this.rootView = rootView;
    this.llType0 = llType0;
    this.llType1 = llType1;
    this.llType2 = llType2;
    this.llType3 = llType3;
    this.llType4 = llType4;
    this.llType5 = llType5;
    this.llType6 = llType6;
    this.llType7 = llType7;
    this.llTypeOther = llTypeOther;
    this.ivType0 = ivType0;
    this.ivType1 = ivType1;
    this.ivType2 = ivType2;
    this.ivType3 = ivType3;
    this.ivType4 = ivType4;
    this.ivType5 = ivType5;
    this.ivType6 = ivType6;
    this.ivType7 = ivType7;
    this.ivTypeOther = ivTypeOther;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.viewEmpty = viewEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attach false, so parent only supplies layout parameters.
   * The root is then added with addView when attachToParent is true, which requires a non-null
   * parent in that case. There is no one-argument overload here, so callers pass parent and flag
   * explicitly.
   */
  @NonNull
  public static ReservesTypeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.reserves_type_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the ids in a fixed order: the rows first, then the marks, then cancel, confirm and the
   * empty view. The labeled block lets any null jump straight past the constructor while id still
   * holds the failing id, so only the first missing view is reported. For example, a layout
   * lacking both iv_type_3 and tv_cancel reports iv_type_3.
   */
  @NonNull
  public static ReservesTypeDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ll_type_0;
      LinearLayout llType0 = ViewBindings.findChildViewById(rootView, id);
      if (llType0 == null) {
        break missingId;
      }

      id = R.id.ll_type_1;
      LinearLayout llType1 = ViewBindings.findChildViewById(rootView, id);
      if (llType1 == null) {
        break missingId;
      }

      id = R.id.ll_type_2;
      LinearLayout llType2 = ViewBindings.findChildViewById(rootView, id);
      if (llType2 == null) {
        break missingId;
      }

      id = R.id.ll_type_3;
      LinearLayout llType3 = ViewBindings.findChildViewById(rootView, id);
      if (llType3 == null) {
        break missingId;
      }

      id = R.id.ll_type_4;
      LinearLayout llType4 = ViewBindings.findChildViewById(rootView, id);
      if (llType4 == null) {
        break missingId;
      }

      id = R.id.ll_type_5;
      LinearLayout llType5 = ViewBindings.findChildViewById(rootView, id);
      if (llType5 == null) {
        break missingId;
      }

      id = R.id.ll_type_6;
      LinearLayout llType6 = ViewBindings.findChildViewById(rootView, id);
      if (llType6 == null) {
        break missingId;
      }

      id = R.id.ll_type_7;
      LinearLayout llType7 = ViewBindings.findChildViewById(rootView, id);
      if (llType7 == null) {
        break missingId;
      }

      // The Other row is looked up after row 7 and before any mark, so a missing Other row is
      // reported ahead of every missing image.
      id = R.id.ll_type_other;
      LinearLayout llTypeOther = ViewBindings.findChildViewById(rootView, id);
      if (llTypeOther == null) {
        break missingId;
      }

      id = R.id.iv_type_0;
      ImageView ivType0 = ViewBindings.findChildViewById(rootView, id);
      if (ivType0 == null) {
        break missingId;
      }

      id = R.id.iv_type_1;
      ImageView ivType1 = ViewBindings.findChildViewById(rootView, id);
      if (ivType1 == null) {
        break missingId;
      }

      id = R.id.iv_type_2;
      ImageView ivType2 = ViewBindings.findChildViewById(rootView, id);
      if (ivType2 == null) {
        break missingId;
      }

      id = R.id.iv_type_3;
      ImageView ivType3 = ViewBindings.findChildViewById(rootView, id);
      if (ivType3 == null) {
        break missingId;
      }

      id = R.id.iv_type_4;
      ImageView ivType4 = ViewBindings.findChildViewById(rootView, id);
      if (ivType4 == null) {
        break missingId;
      }

      id = R.id.iv_type_5;
      ImageView ivType5 = ViewBindings.findChildViewById(rootView, id);
      if (ivType5 == null) {
        break missingId;
      }

      id = R.id.iv_type_6;
      ImageView ivType6 = ViewBindings.findChildViewById(rootView, id);
      if (ivType6 == null) {
        break missingId;
      }

      id = R.id.iv_type_7;
      ImageView ivType7 = ViewBindings.findChildViewById(rootView, id);
      if (ivType7 == null) {
        break missingId;
      }

      id = R.id.iv_type_other;
      ImageView ivTypeOther = ViewBindings.findChildViewById(rootView, id);
      if (ivTypeOther == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the constructor below means all twenty-one views were
      // found.
      id = R.id.view_empty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so the layout's top element must be a
      // LinearLayout. Otherwise ClassCastException is thrown after all lookups have succeeded.
      return new ReservesTypeDialogBinding((LinearLayout) rootView, llType0, llType1, llType2,
          llType3, llType4, llType5, llType6, llType7, llTypeOther, ivType0, ivType1, ivType2,
          ivType3, ivType4, ivType5, ivType6, ivType7, ivTypeOther, tvCancel, tvConfirm, viewEmpty);
    }
    // Reached only through a break. getResourceName turns the failing integer id into its resource
    // name for the message, and the failure is thrown as NullPointerException rather than
    // returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
