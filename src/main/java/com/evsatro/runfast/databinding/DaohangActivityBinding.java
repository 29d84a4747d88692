package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.amap.api.maps.MapView;
import com.evsatro.runfast.R;

/**
 * Holds the views of daohang_activity: the head bar, the route map and the navigate button.
 */
public final class DaohangActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final HeadBarLayoutBinding rlHead;

  private DaohangActivityBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull MapView mapView, @NonNull HeadBarLayoutBinding rlHead) {
    this.rootView = rootView;
    this.button = button;
    this.mapView = mapView;
    this.rlHead = rlHead;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaohangActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.daohang_activity, null, false));
  }

  @NonNull
  public static DaohangActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      id = R.id.rl_head;
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }

      return new DaohangActivityBinding((LinearLayout) rootView, button, mapView,
          HeadBarLayoutBinding.bind(rlHead));
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
