/*
 * On open, asks the server for the teams of the phone number passed in the "tel" extra. Each reply
 * clears the shared teams list, refills it and tells the adapter. Each row gives a team's name and
 * its team_id.
 */
package com.velvefen.activities;

import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The teams a phone number belongs to, with the identifier to type as tel@team when logging in.
 */
public class CheckMultiTeamActivity extends BaseActivity {
    private final int CHECK_MULTI_TEAM = 1;

    private ListView lvTeams;
    /**
     * Backs the adapter made in initVariables. It is changed in place and never reassigned, so
     * notifyDataSetChanged sees the new rows.
     */
    private final List<String> teams = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_check_multi_team);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("查询团队标识");
        lvTeams = findViewById(R.id.lv_teams);
    }

    @Override
    protected void initVariables() {
        adapter = new ArrayAdapter<>(this, R.layout.item_team, teams);
        lvTeams.setAdapter(adapter);
    }

    @Override
    protected void fetchData() {
        HashMap<String, String> params = new HashMap<>();
        // If the caller gave no "tel" extra, null is stored for "tel".
        params.put("tel", getIntent().getStringExtra("tel"));
        showProgressDialog();
        doHttp(CHECK_MULTI_TEAM, HttpMethod.GET, UrlConstants.CHECK_MULTI_TEAM, params, CheckMultiTeamActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        dismissProgressDialog();
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        JSONArray data = response.getJSONArray("data");
        // Cleared first so that a repeated reply replaces the rows instead of adding to them.
        teams.clear();
        for (int i = 0; i < data.size(); i++) {
            JSONObject team = data.getJSONObject(i);
            // One item across two lines; a team "A" with id "12" shows as "A", then "团队标识：12".
            teams.add(team.getString("team_name") + "\n团队标识：" + team.getString("team_id"));
        }
        adapter.notifyDataSetChanged();
    }
}
