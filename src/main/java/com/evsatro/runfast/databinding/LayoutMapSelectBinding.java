package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of layout_map_select: the three map apps and cancel.
 */
public final class LayoutMapSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAmap;

  @NonNull
  public final TextView tvBmap;

  @NonNull
  public final TextView tvTmap;

  @NonNull
  public final TextView tvCancel;

  private LayoutMapSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmap, @NonNull TextView tvBmap, @NonNull TextView tvTmap, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.tvAmap = tvAmap;
    this.tvBmap = tvBmap;
    this.tvTmap = tvTmap;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMapSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMapSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_map_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMapSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_amap;
      TextView tvAmap = ViewBindings.findChildViewById(rootView, id);
      if (tvAmap == null) {
        break missingId;
      }

      id = R.id.tv_bmap;
      TextView tvBmap = ViewBindings.findChildViewById(rootView, id);
      if (tvBmap == null) {
        break missingId;
      }

      id = R.id.tv_tmap;
      TextView tvTmap = ViewBindings.findChildViewById(rootView, id);
      if (tvTmap == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      return new LayoutMapSelectBinding((LinearLayout) rootView, tvAmap, tvBmap, tvTmap, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
