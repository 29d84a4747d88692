/*
 * Confirmation screen opened by PayOnlineActivity with request code PAY. The back button, the
 * confirm button, the system back key and a timer posted 3000 ms after initVariables all call
 * back(), which returns RESULT_OK and finishes. onDestroy removes the timer so it cannot fire
 * after the screen is closed.
 */
package com.velvefen.activities;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.evsatro.runfast.R;

public class PaySuccessActivity extends BaseActivity {

    /**
     * PayOnlineActivity uses this same code when starting this screen and when matching the
     * result.
     */
    public static final int PAY = 10001;

    private ImageButton btnBack;
    private TextView tvTitle;
    private Button btnConfirm;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void initView() {
        setContentView(R.layout.activity_pay_success);

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);

        tvTitle.setText("支付成功");

        btnBack.setOnClickListener(v -> back());
        btnConfirm.setOnClickListener(v -> back());
    }

    @Override
    protected void initVariables() {
        mHandler.postDelayed(this::back, 3000);
    }

    @Override
    protected void fetchData() {
    }

    private void back() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending auto-close before closing, so back() is not run a second time.
        mHandler.removeCallbacksAndMessages(null);
        back();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
