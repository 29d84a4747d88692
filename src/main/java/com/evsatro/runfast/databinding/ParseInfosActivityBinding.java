package com.evsatro.runfast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsatro.runfast.R;

/**
 * Holds the views of parse_infos_activity, the paste-and-parse screen.
 */
public final class ParseInfosActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final EditText etParse;

  @NonNull
  public final TextView tvParse;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final EditText etName;

  @NonNull
  public final EditText etTel;

  @NonNull
  public final TextView tvTagAddress;

  @NonNull
  public final EditText etAddressDetail;

  @NonNull
  public final Button btnConfirm;

  private ParseInfosActivityBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull EditText etParse, @NonNull TextView tvParse, @NonNull TextView tvFrom, @NonNull EditText etName, @NonNull EditText etTel, @NonNull TextView tvTagAddress, @NonNull EditText etAddressDetail, @NonNull Button btnConfirm) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.etParse = etParse;
    this.tvParse = tvParse;
    this.tvFrom = tvFrom;
    this.etName = etName;
    this.etTel = etTel;
    this.tvTagAddress = tvTagAddress;
    this.etAddressDetail = etAddressDetail;
    this.btnConfirm = btnConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParseInfosActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.parse_infos_activity, null, false));
  }

  @NonNull
  public static ParseInfosActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.et_parse;
      EditText etParse = ViewBindings.findChildViewById(rootView, id);
      if (etParse == null) {
        break missingId;
      }

      id = R.id.tv_parse;
      TextView tvParse = ViewBindings.findChildViewById(rootView, id);
      if (tvParse == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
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

      id = R.id.tv_tag_address;
      TextView tvTagAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvTagAddress == null) {
        break missingId;
      }

      id = R.id.et_address_detail;
      EditText etAddressDetail = ViewBindings.findChildViewById(rootView, id);
      if (etAddressDetail == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      return new ParseInfosActivityBinding((LinearLayout) rootView, tvTitle, etParse, tvParse, tvFrom, etName, etTel, tvTagAddress, etAddressDetail, btnConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
