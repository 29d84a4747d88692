/*
 * Lists the teams linked to the current merchant and lets the user end a cooperation.
 * initVariables reads team_id from the global merchant and attaches the adapter. fetchData
 * branches on team_id "0" and on the oem string resource. An OEM build with no team loads pending
 * join appeals. A plain build with no team shows a static panel without any request. Any other
 * team id loads the related teams. Both loaders clear and refill the shared merchants list, choose
 * which of four views is visible, then notify the adapter. Ending a cooperation posts the team id
 * and reloads; on success the user must log in again. Every request is tagged with this class so
 * that onDestroy can cancel them.
 */
package com.evsatro.runfast.ui.cooperation;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.CooperationTeamActivityBinding;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.model.CooperationMerchant;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class CooperationTeamActivity extends BaseActivityNoP<CooperationTeamActivityBinding> implements View.OnClickListener {

    /**
     * Stays empty when the merchant's team id is empty. In that case fetchData takes the else
     * branch, because "" is not "0", and loads related teams.
     */
    private String team_id = "";
    /**
     * Backing list read directly by the adapter. Both loaders clear it before refilling, so the
     * list holds only the latest response.
     */
    private ArrayList<CooperationMerchant> merchants = new ArrayList<>();
    private Adapter adapter;

    @Override
    protected CooperationTeamActivityBinding getViewBinding() {
        return CooperationTeamActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("合作团队");
    }

    @Override
    protected void initVariables() {
        // Requires getMerchant() and getTeam() to return objects. Only a non-empty id replaces the
        // default.
        if (!TextUtils.isEmpty(GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_id())) {
            team_id = GlobalVariables.INSTANCE.getMerchant().getTeam().getTeam_id();
        }
        adapter = new Adapter();
        binding.recyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // Example: team_id "0" with oem "3" loads appeals. Team_id "0" with oem "0" shows the
        // plain no-team panel. Team_id "12", or any non-"0" value, loads related teams whatever
        // the oem value is.
        if (team_id.equals("0") && !TextUtils.equals(getResources().getString(R.string.oem), "0")) {
            //oem 包
            getTeamJoinAppeals();
        } else if (team_id.equals("0") && TextUtils.equals(getResources().getString(R.string.oem), "0")) {
            //普通app
            binding.llNoTuandui.setVisibility(View.VISIBLE);
            binding.llNoTuanduiOem.setVisibility(View.GONE);
            binding.tvNotice.setVisibility(View.GONE);
            // In this branch no request is made, so the list and the notice stay hidden and only
            // the plain no-team panel shows.
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            //team_id !=0
            //oem 和 普通app都需要
            getMerchantRelateTeams();
        }
    }

    /**
     * Unlike getMerchantRelateTeams, this loader shows no progress dialog.
     */
    private void getTeamJoinAppeals() {
        OkHttpUtils.get().url(UrlConstants.GET_TEAM_JOIN_APPEAL)
                .tag(CooperationTeamActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("网络异常");
                        // A network error shows the OEM no-team panel, as if there were no
                        // appeals.
                        binding.llNoTuanduiOem.setVisibility(View.VISIBLE);
                        binding.llNoTuandui.setVisibility(View.GONE);
                        binding.tvNotice.setVisibility(View.GONE);
                        binding.recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        if (json == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        // fastjson's getIntValue gives 0 for a missing code, so a response without
                        // one is treated as a failure and the views are left as they were.
                        if (json.getIntValue("code") != 200) {
                            CommonUtils.toast(json.getString("message"));
                            return;
                        }
                        merchants.clear();
                        merchants.addAll(JSON.parseArray(json.getString("data"), CooperationMerchant.class));
                        // An empty appeal list falls back to the OEM no-team panel.
                        if (merchants.size() == 0) {
                            binding.llNoTuanduiOem.setVisibility(View.VISIBLE);
                            binding.llNoTuandui.setVisibility(View.GONE);
                            binding.tvNotice.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.GONE);
                        } else {
                            binding.llNoTuandui.setVisibility(View.GONE);
                            binding.llNoTuanduiOem.setVisibility(View.GONE);
                            binding.tvNotice.setVisibility(View.VISIBLE);
                            // The pending-review notice text is set here. The related-teams path
                            // only makes tvNotice visible and does not set its text.
                            binding.tvNotice.setText("系统已提交您的入驻申请，待团队审核通过后方可达成合作");
                            binding.recyclerView.setVisibility(View.VISIBLE);
                        }
                        // Called only after the list is refilled and the views are switched. The
                        // early returns above leave the old rows in place.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Used by fetchData and again after a dismissal attempt. The progress dialog shown here is
     * dismissed first in both callbacks.
     */
    final void getMerchantRelateTeams() {
        showProgressDialog();
        OkHttpUtils.get().url(UrlConstants.GET_MERCHANT_RELATE_TEAMS)
                .tag(CooperationTeamActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgressDialog();
                        CommonUtils.toast("网络异常");
                    }

                    @Override
                    public void onResponse(JSONObject json, int id) {
                        // Dismissing before the checks keeps the null and non-200 returns from
                        // leaving the spinner on screen.
                        dismissProgressDialog();
                        if (json == null) {
                            CommonUtils.toast("网络异常");
                            return;
                        }
                        if (json.getIntValue("code") != 200) {
                            CommonUtils.toast(json.getString("message"));
                            return;
                        }
                        merchants.clear();
                        merchants.addAll(JSON.parseArray(json.getString("data"), CooperationMerchant.class));
                        if (merchants.size() == 0) {
                            // With no teams, the oem flag picks which empty panel appears. The
                            // else-if always holds when the first test fails.
                            if (!TextUtils.equals(getResources().getString(R.string.oem), "0")) {
                                //oem 包
                                binding.llNoTuanduiOem.setVisibility(View.VISIBLE);
                                binding.llNoTuandui.setVisibility(View.GONE);
                            } else if (TextUtils.equals(getResources().getString(R.string.oem), "0")) {
                                //普通app
                                binding.llNoTuanduiOem.setVisibility(View.GONE);
                                binding.llNoTuandui.setVisibility(View.VISIBLE);
                            }
                            binding.tvNotice.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.GONE);
                        } else {
                            binding.tvNotice.setVisibility(View.VISIBLE);
                            binding.llNoTuandui.setVisibility(View.GONE);
                            binding.llNoTuanduiOem.setVisibility(View.GONE);
                            binding.recyclerView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * i is the adapter position bound to the row. The team name is read when the dialog is built,
     * and team_id is read from merchants when confirm is pressed.
     */
    private void cancelMerchantRelateTeam(int i) {
        new AlertDialog.Builder(this)
                .setTitle("解除合作")
                .setMessage("是否解除与<" + merchants.get(i).getTeam_name() + ">的合作关系?" +
                        " 解除后关联后，需重新登录。方可继续正常使用")
                .setNegativeButton("否", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("确认", (dialog, which) -> OkHttpUtils.post().url(UrlConstants.CANCEL_MERCHANT_RELATE_TEAM)
                        .addParams("team_id", String.valueOf(merchants.get(i).getTeam_id()))
                        .tag(CooperationTeamActivity.class)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                CommonUtils.toast("请稍后重试");
                                dialog.dismiss();
                            }

                            @Override
                            public void onResponse(String s, int id) {
                                // StringCallback hands back raw text, so the body is parsed here,
                                // and a parse error is caught below.
                                try {
                                    JSONObject object = JSON.parseObject(s);
                                    // On success the list is reloaded and the re-login dialog is
                                    // shown over it.
                                    if (object.getIntValue("code") == 200) {
                                        dialog.dismiss();
                                        getMerchantRelateTeams();
                                        quitLogin();
                                    } else {
                                        // On a server-side refusal the list is still reloaded, and
                                        // the server's message is shown in its own dialog.
                                        getMerchantRelateTeams();
                                        dialog.dismiss();
                                        new AlertDialog.Builder(CooperationTeamActivity.this)
                                                .setMessage(object.getString("message"))
                                                .setPositiveButton("知道了", (dialog1, which) -> dialog1.dismiss())
                                                .show();
                                    }
                                } catch (JSONException e) {
                                    // Non-JSON bodies end here with the same retry toast that
                                    // onError uses.
                                    e.printStackTrace();
                                    CommonUtils.toast("请稍后重试");
                                    dialog.dismiss();
                                }
                            }
                        })
                ).show();
    }

    /**
     * The dialog offers only the re-login button. It triggers the app-wide re-login and closes
     * this screen.
     */
    final void quitLogin() {
        new AlertDialog.Builder(this)
                .setTitle("解除成功")
                .setMessage("需重新登录,方可继续正常使用")
                .setPositiveButton("重新登录", (dialog, which) -> {
                    CommonUtils.reLogin();
                    finish();
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged with this class, so its callbacks do not touch the
        // views of a destroyed activity.
        OkHttpUtils.getInstance().cancelTag(CooperationTeamActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Renders the merchants list directly and needs notifyDataSetChanged after each refill.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(CooperationTeamActivity.this).inflate(R.layout.item_cooperation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            CooperationMerchant c = merchants.get(position);
            holder.tvName.setText(c.getTeam_name());
            holder.tvTel.setText(c.getTel());
            holder.tvAddress.setText(c.getAddress());
            // The click handler keeps the position from bind time and passes it to the dismissal
            // dialog.
            holder.btnDismissCooperation.setOnClickListener(v -> cancelMerchantRelateTeam(position));
            // A non-empty appeal_status replaces the dismiss button with a status label. "0" is
            // shown in blue as under review, and "-1" in red as refused.
            if (!TextUtils.isEmpty(c.getAppeal_status())) {
                holder.btnDismissCooperation.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.VISIBLE);
                if (c.getAppeal_status().equals("0")) {
                    holder.tvStatus.setText("审核中");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.blue_text));
                } else if (c.getAppeal_status().equals("-1")) {
                    holder.tvStatus.setText("被拒绝");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.red_text));
                }
            } else {
                holder.btnDismissCooperation.setVisibility(View.VISIBLE);
                holder.tvStatus.setVisibility(View.GONE);
            }
        }


        @Override
        public int getItemCount() {
            return merchants.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tv1, tvTel;
            Button btnDismissCooperation;
            TextView tvAddress;
            TextView tvStatus;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_name);
                tv1 = itemView.findViewById(R.id.tv_1);
                tvTel = itemView.findViewById(R.id.tv_tel);
                btnDismissCooperation = itemView.findViewById(R.id.btn_dismiss_cooperation);
                tvAddress = itemView.findViewById(R.id.tv_address);
                tvStatus = itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
