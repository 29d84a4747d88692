/*
 * Shows one notice's title, time and content, taken from the Notice passed in the "notice" intent
 * extra; the back button closes the screen.
 */
package com.velvefen.activities;

import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.velvefen.model.Notice;
import com.evsatro.runfast.R;

public class NoticeContentActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvNotificationTitle;
    private TextView tvTime;
    private TextView tvContent;

    private Notice notice;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_notice_content);
        btnBack = findViewById(R.id.btn_back);
        tvTitle = findViewById(R.id.tv_title);
        tvNotificationTitle = findViewById(R.id.tv_notification_title);
        tvTime = findViewById(R.id.tv_time);
        tvContent = findViewById(R.id.tv_content);

        btnBack.setOnClickListener(view -> finish());

        tvTitle.setText("通知消息");
    }

    @Override
    protected void initVariables() {
        notice = (Notice) getIntent().getSerializableExtra("notice");
    }

    @Override
    protected void fetchData() {
        // Relies on initVariables having read the extra first; opening this screen without a
        // "notice" extra leaves notice null, and this line then throws.
        tvNotificationTitle.setText(notice.getTitle());
        tvTime.setText(notice.getCreate_time());
        tvContent.setText(notice.getContent());
    }
}
