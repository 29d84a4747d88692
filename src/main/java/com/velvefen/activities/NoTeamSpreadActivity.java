/*
 * Tells a newly registered merchant the name and phone of the partner team it signed up under,
 * read from the application-wide merchant object; the back button closes the screen.
 */
package com.velvefen.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.evsatro.runfast.R;

public class NoTeamSpreadActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvSpreadName;
    private TextView tvSpreadTel;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_no_team_spread);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvSpreadName = findViewById(R.id.tv_spread_name);
        tvSpreadTel = findViewById(R.id.tv_spread_tel);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {
        tvTitle.setText("合作团队");

        // Both lines assume RunFastApplication.mMerchant and its spread are already set when this
        // screen opens; if either is null these calls throw.
        tvSpreadName.setText("恭喜您已注册成为【" + RunFastApplication.mMerchant.getSpread().getSpread_name() + "】的商户！");
        tvSpreadTel.setText("等待审核过程中，如有疑问请致电" + RunFastApplication.mMerchant.getSpread().getSpread_tel());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
