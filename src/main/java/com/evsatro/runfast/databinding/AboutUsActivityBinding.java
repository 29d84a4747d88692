/*
 * Inflates or wraps the about_us_activity layout and exposes its required child views as typed
 * final fields, with the root as a LinearLayout. Both inflate overloads end in bind, which looks
 * up each child by ID in a fixed order. If every lookup succeeds, bind builds the binding in one
 * constructor call. The first missing view stops the lookups and causes a NullPointerException
 * that names that view's resource. The included header is held as a nested HeadBarLayoutBinding
 * rather than a raw view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

public final class AboutUsActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind fills it by casting the view it was given, so that view must be a
   * LinearLayout or the cast throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivLogoImage;

  @NonNull
  public final LinearLayout llContactKf;

  @NonNull
  public final LinearLayout llTeam;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Built by HeadBarLayoutBinding.bind from the view with ID rl_head, so callers reach the
   * header's children through this object.
   */
  @NonNull
  public final HeadBarLayoutBinding rlHead;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvFilingsNumber;

  @NonNull
  public final TextView tvLastVersion;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final View viewLine;

  private AboutUsActivityBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLogoImage,
      @NonNull LinearLayout llContactKf, @NonNull LinearLayout llTeam,
      @NonNull RecyclerView recyclerView, @NonNull HeadBarLayoutBinding rlHead,
      @NonNull TextView tvAppName, @NonNull TextView tvFilingsNumber,
      @NonNull TextView tvLastVersion, @NonNull TextView tvVersion, @NonNull View viewLine) {
    this.rootView = rootView;
    this.ivLogoImage = ivLogoImage;
    this.llContactKf = llContactKf;
    this.llTeam = llTeam;
    this.recyclerView = recyclerView;
    this.rlHead = rlHead;
    this.tvAppName = tvAppName;
    this.tvFilingsNumber = tvFilingsNumber;
    this.tvLastVersion = tvLastVersion;
    this.tvVersion = tvVersion;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutUsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutUsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can size the root for it; attaching is done by
    // hand below, so the inflater never adds the view itself.
    View root = inflater.inflate(R.layout.about_us_activity, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws before bind
      // runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutUsActivityBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still set to the ID it was looking for,
    // so the code after the block knows which view was missing.
    missingId: {
      id = R.id.ivLogoImage;
      ImageView ivLogoImage = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoImage == null) {
        break missingId;
      }

      id = R.id.ll_contact_kf;
      LinearLayout llContactKf = ViewBindings.findChildViewById(rootView, id);
      if (llContactKf == null) {
        break missingId;
      }

      id = R.id.llTeam;
      LinearLayout llTeam = ViewBindings.findChildViewById(rootView, id);
      if (llTeam == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rl_head;
      View rlHead = ViewBindings.findChildViewById(rootView, id);
      if (rlHead == null) {
        break missingId;
      }
      // Runs only after rl_head has been found, so the nested binding always gets a non-null view.
      HeadBarLayoutBinding binding_rlHead = HeadBarLayoutBinding.bind(rlHead);

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvFilingsNumber;
      TextView tvFilingsNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvFilingsNumber == null) {
        break missingId;
      }

      id = R.id.tvLastVersion;
      TextView tvLastVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvLastVersion == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new AboutUsActivityBinding((LinearLayout) rootView, ivLogoImage, llContactKf, llTeam,
          recyclerView, binding_rlHead, tvAppName, tvFilingsNumber, tvLastVersion, tvVersion,
          viewLine);
    }
    // For example, if ivLogoImage is found but ll_contact_kf is not, id still holds
    // R.id.ll_contact_kf. The message then ends with the full resource name for ll_contact_kf, and
    // none of the later lookups run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
