/*
 * Shows a merchant's cooperation teams or pending team-join appeals in a list, or an empty-state
 * panel when there are none. initVariables relies on initView having bound mRecyclerView, and
 * fetchData picks one of three paths from team_id and the is_oem integer resource. Both network
 * loaders clear and refill the shared merchants list and then notify the inner Adapter, which
 * reads that same list by position. Ending a cooperation posts the team id, reloads the list and,
 * on success, forces a fresh login through quitLogin. Every request is tagged with this class so
 * that onDestroy can cancel any still pending.
 */
package com.velvefen.activities;

import android.app.AlertDialog;
import android.content.Intent;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.CooperationMerchant;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.RecyclerViewNoBugLinearLayoutManager;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

public class CooperationTeamActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvNotice;
    private RecyclerView mRecyclerView;
    private Adapter adapter;

    /**
     * Defaults to "" rather than "0", so a merchant whose team id is empty matches neither "0"
     * branch in fetchData and goes to getMerchantRelateTeams.
     */
    private String team_id = "";
    /**
     * Backing list for the adapter, shared by both loaders; each mutation is followed by
     * notifyDataSetChanged so that getItemCount and the bound rows agree.
     */
    private ArrayList<CooperationMerchant> merchants = new ArrayList<>();

    /**
     * Empty-state panel for the standard build (is_oem 0); llNoTuanduiOEM below is its counterpart
     * for the OEM build (is_oem 1), and the code keeps at most one of them visible.
     */
    private LinearLayout llNoTuandui;
    private LinearLayout llNoTuanduiOEM;
    private TextView tvSpreadName;
    private TextView tvSpreadTel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_cooperation_team);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvNotice = (TextView) findViewById(R.id.tv_notice);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(CooperationTeamActivity.this));
        llNoTuandui = (LinearLayout) findViewById(R.id.ll_no_tuandui);
        llNoTuanduiOEM = (LinearLayout) findViewById(R.id.ll_no_tuandui_oem);
        tvSpreadName = (TextView) findViewById(R.id.tv_spread_name);
        tvSpreadTel = (TextView) findViewById(R.id.tv_spread_tel);
        tvTitle.setText("合作团队");
    }

    @Override
    protected void initVariables() {
        // A non-empty team id from the application-wide merchant replaces the "" default; an empty
        // one leaves team_id as "".
        if (!TextUtils.isEmpty(RunFastApplication.mMerchant.getTeam().getTeam_id())) {
            team_id = RunFastApplication.mMerchant.getTeam().getTeam_id();
        }
        // The adapter reads merchants directly, so it can be attached before any data arrives; it
        // starts with zero rows.
        adapter = new Adapter();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        // Worked cases: team "0" with is_oem 1 loads appeals; team "0" with is_oem 0 shows the
        // standard panel with no request; any other id, including "", loads related teams. Team
        // "0" with any other is_oem value also falls through to the else branch.
        if (team_id.equals("0") && getResources().getInteger(R.integer.is_oem) == 1) {
            //未加盟任何团队,且当前应用为 OEM 定制版本,则获取入驻申请
            getTeamJoinAppeals();
        } else if (team_id.equals("0") && getResources().getInteger(R.integer.is_oem) == 0) {
            //未加盟任何团队,且当前应用为标准版,则提示用户必须绑定某个团队
            llNoTuandui.setVisibility(View.VISIBLE);
            llNoTuanduiOEM.setVisibility(View.GONE);
            tvNotice.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            //正常合作的团队信息获取
            getMerchantRelateTeams();
        }
    }

    /**
     * Unlike getMerchantRelateTeams, no progress dialog is shown, and a network error falls back
     * to the OEM empty panel instead of leaving the screen as it was.
     */
    private void getTeamJoinAppeals() {
        ((GetBuilder) OkHttpUtils.get().url(UrlConstants.GET_TEAM_JOIN_APPEAL)
                .tag(CooperationTeamActivity.class))
                .headers(CommonUtils.getHeader())
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("网络异常");
                llNoTuanduiOEM.setVisibility(View.VISIBLE);
                llNoTuandui.setVisibility(View.GONE);
                tvNotice.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(JSONObject result, int id) {
                if (result == null) {
                    CommonUtils.toast("网络异常");
                } else {
                    // A non-200 code only toasts the server message; merchants and all
                    // visibilities keep their previous state.
                    if (result.getIntValue("code") != 200) {
                        CommonUtils.toast(result.getString("message"));
                    } else {
                        merchants.clear();
                        merchants.addAll(JSON.parseArray(result.getString("data"), CooperationMerchant.class));
                        if (merchants.size() == 0) {
                            llNoTuanduiOEM.setVisibility(View.VISIBLE);
                            llNoTuandui.setVisibility(View.GONE);
                            tvNotice.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            llNoTuandui.setVisibility(View.GONE);
                            llNoTuanduiOEM.setVisibility(View.GONE);
                            tvNotice.setVisibility(View.VISIBLE);
                            // The notice text is set only on this path; getMerchantRelateTeams
                            // shows tvNotice with whatever text it already holds.
                            tvNotice.setText("系统已提交您的入驻申请，待团队审核通过后方可达成合作");
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        // Called even when the list is empty, so rows left from an earlier load
                        // are removed.
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * Package-private rather than private so the confirm and failure callbacks in
     * cancelMerchantRelateTeam can reload through the captured activity reference.
     */
    final void getMerchantRelateTeams() {
        showProgressDialog();
        ((GetBuilder) OkHttpUtils.get()
                .url(UrlConstants.GET_MERCHANT_RELATE_TEAMS))
                .headers(CommonUtils.getHeader())
                .tag(CooperationTeamActivity.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The progress dialog is dismissed first in both callbacks, so it closes whatever
                // the outcome.
                dismissProgressDialog();
                CommonUtils.toast("网络异常");
            }

            @Override
            public void onResponse(JSONObject result, int id) {
                dismissProgressDialog();
                if (result == null) {
                    CommonUtils.toast("网络异常");
                } else {
                    if (result.getIntValue("code")!= 200) {
                        CommonUtils.toast(result.getString("message"));
                    } else {
                        merchants.clear();
                        merchants.addAll(JSON.parseArray(result.getString("data"), CooperationMerchant.class));
                        // With no teams, the panel is chosen by is_oem; for a value other than 0
                        // or 1, neither panel's visibility is changed, but the list and notice are
                        // still hidden.
                        if (merchants.size() == 0) {//当前商铺未被任何团队认证
                            if (getResources().getInteger(R.integer.is_oem) == 1) {
                                llNoTuanduiOEM.setVisibility(View.VISIBLE);
                                llNoTuandui.setVisibility(View.GONE);
                            } else if (getResources().getInteger(R.integer.is_oem) == 0) {
                                llNoTuanduiOEM.setVisibility(View.GONE);
                                llNoTuandui.setVisibility(View.VISIBLE);
                            }
                            tvNotice.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.GONE);
                        } else {
                            // A non-empty list hides both empty panels and shows the notice above
                            // the rows.
                            tvNotice.setVisibility(View.VISIBLE);
                            llNoTuandui.setVisibility(View.GONE);
                            llNoTuanduiOEM.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * position is the adapter index captured when the row was bound; the team name is read from
     * merchants when the dialog is built, and the team id is read again when confirm is tapped.
     */
    private void cancelMerchantRelateTeam(int position) {
        CooperationTeamActivity activity = this;
        new AlertDialog.Builder(activity)
                .setTitle("解除合作")
                .setMessage("是否解除与<" + merchants.get(position).getTeam_name() + ">的合作关系?" +
                        " 解除后关联后，需重新登录。方可继续正常使用")
                .setNegativeButton("否", (dialog, which) -> {
                    dialog.dismiss();
                })
                .setPositiveButton("确认", (dialog, which) -> {
                    ((PostFormBuilder) OkHttpUtils.post()
                            .url(UrlConstants.CANCEL_MERCHANT_RELATE_TEAM))
                            .headers(CommonUtils.getHeader())
                            .addParams("team_id", String.valueOf(merchants.get(position).getTeam_id()))
                            .tag(CooperationTeamActivity.class)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            CommonUtils.toast("请稍后重试");
                            dialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                // The raw string is parsed here rather than by a JSON callback, so
                                // a malformed body lands in the JSONException handler and gets the
                                // retry toast.
                                JSONObject result = JSON.parseObject(response);
                                // On code 200 the list is reloaded and the re-login dialog
                                // follows; on any other code the list is still reloaded and the
                                // server message is shown in a dialog that needs an explicit tap.
                                if (result.getIntValue("code") == 200) {
                                    dialog.dismiss();
                                    activity.getMerchantRelateTeams();
                                    quitLogin();
                                } else {
                                    activity.getMerchantRelateTeams();
                                    dialog.dismiss();
                                    new AlertDialog.Builder(activity)
                                            .setMessage(result.getString("message"))
                                            .setPositiveButton("知道了", (knownDialog, ok) -> {
                                                knownDialog.dismiss();
                                            }).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CommonUtils.toast("请稍后重试");
                                dialog.dismiss();
                            }

                        }
                    });
                }).show();
    }

    /**
     * Has only a positive button, so the one way forward from the dialog is the logout path below;
     * it is package-private so the cancel callback can call it through activity.
     */
    final void quitLogin() {
        CooperationTeamActivity activity = this;
        new AlertDialog.Builder(activity)
                .setTitle("解除成功")
                .setMessage("需重新登录,方可继续正常使用")
                .setPositiveButton("重新登录", (dialog, which) -> {
                    SharedPreferenceUtil.logout();
                    // Push is stopped only if it is still running, so repeated logouts do not call
                    // stopPush twice.
                    if (!JPushInterface.isPushStopped(activity.getApplicationContext())) {
                        JPushInterface.stopPush(activity.getApplicationContext());
                    }
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so LoginActivity becomes
                    // the only screen and Back cannot return to this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag is the class object rather than this instance, so this cancels pending requests
        // from any instance of this activity; it keeps late callbacks from touching views of a
        // destroyed screen.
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
     * Inner (non-static) class, so it reads the enclosing activity's merchants list and calls
     * cancelMerchantRelateTeam on it.
     */
    private class Adapter extends RecyclerView.Adapter<Adapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(CooperationTeamActivity.this)
                    .inflate(R.layout.item_cooperation, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Adapter.ViewHolder holder, int position) {
            CooperationMerchant merchant = merchants.get(position);
            holder.tvName.setText(merchant.getTeam_name());
            holder.tvTel.setText(merchant.getTel());
            holder.tvAddress.setText(merchant.getAddress());
            // The listener captures the position of this bind; a later notifyDataSetChanged
            // rebinds the row and replaces it, keeping the index in step with merchants.
            holder.btnDismissCooperation.setOnClickListener(view -> {
                cancelMerchantRelateTeam(position);
            });
            // A non-empty appeal status marks an appeal row: the status label replaces the dismiss
            // button, with "0" shown as in review in blue and "-1" as rejected in red.
            if (!TextUtils.isEmpty(merchant.getAppeal_status())) {//正在提交入驻申请时,显示状态
                holder.btnDismissCooperation.setVisibility(View.GONE);
                holder.tvStatus.setVisibility(View.VISIBLE);
                if (merchant.getAppeal_status().equals("0")) {
                    holder.tvStatus.setText("审核中");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_blue));
                } else if (merchant.getAppeal_status().equals("-1")) {
                    holder.tvStatus.setText("被拒绝");
                    holder.tvStatus.setTextColor(getResources().getColor(R.color.text_red));
                }
            } else {//没有提交入驻申请则显示解除合作
                // Both visibilities are set explicitly because holders are recycled, and a holder
                // that last showed an appeal row would otherwise keep its status label and hidden
                // button.
                holder.btnDismissCooperation.setVisibility(View.VISIBLE);
                holder.tvStatus.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return merchants.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            TextView tvName;
            TextView tv1;
            TextView tvTel;
            Button btnDismissCooperation;
            TextView tvAddress;
            TextView tvStatus;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                tv1 = (TextView) itemView.findViewById(R.id.tv_1);
                tvTel = (TextView) itemView.findViewById(R.id.tv_tel);
                btnDismissCooperation = (Button) itemView.findViewById(R.id.btn_dismiss_cooperation);
                tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
                tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
