/*
 * Edits a free-text delivery note, pre-filled from the "note" intent extra, with four preset
 * phrases that can be tapped to append to it. A counter shows the length against 50 and warns past
 * that, and confirming posts the text in a MessageEvent with action "NoContactOrderNote" before
 * closing the screen.
 */
package com.velvefen.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoContactOrderNoteActivity extends BaseActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText etOrderNote;
    private TextView tvWordCount;
    private Button btnConfirm;
    private TextView tv0, tv1, tv2, tv3;

    /**
     * Preset phrases in the same order as tv0 to tv3; fetchData pairs them by index, so the list
     * needs at least four entries.
     */
    private List<String> notes = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_no_contact_order_note);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = findViewById(R.id.tv_title);
        etOrderNote = findViewById(R.id.et_order_note);
        tvWordCount = findViewById(R.id.tv_word_count);
        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(view -> confirm());
        tv0 = findViewById(R.id.tv_0);
        tv1 = findViewById(R.id.tv_1);
        tv2 = findViewById(R.id.tv_2);
        tv3 = findViewById(R.id.tv_3);

        tvTitle.setText("备注");
    }

    @Override
    protected void initVariables() {
        notes.add("请挂门把手上");
        notes.add("请放门卫处");
        notes.add("请放前台桌上");
        notes.add("地址封闭管理，请电话于顾客联系");
        etOrderNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Going over 50 characters only shows a toast; the text is not cut, so the counter
                // can read e.g. 53/50.
                if (s.toString().length() > 50) {
                    CommonUtils.toast("您的输入已超出50字，请修改后提交。");
                }
                tvWordCount.setText(String.format("%d/50", s.toString().length()));
            }
        });

        // Set after the watcher is attached so the counter is filled from the incoming note; a
        // missing extra gives setText(null), which leaves the field empty and shows 0/50.
        etOrderNote.setText(getIntent().getStringExtra("note"));
    }

    @Override
    protected void fetchData() {
        TextView[] tvs = new TextView[]{tv0, tv1, tv2, tv3};

        // quick notes are appended to the note, separated by a space if a note already exists
        for (int i = 0; i < tvs.length; i++) {
            // The separator is chosen on each tap, from the note as it is at that moment.
            int finalI = i;
            tvs[i].setOnClickListener(view -> {
                if (TextUtils.isEmpty(etOrderNote.getText().toString())) {
                    etOrderNote.append(notes.get(finalI));
                } else {
                    // Example: with the note "A", tapping tv1 gives "A" followed by a space and
                    // the second phrase.
                    etOrderNote.append(" " + notes.get(finalI));
                }
            });
        }
    }

    private void confirm() {
        // The note is sent as typed, whatever its length, and reaches only EventBus subscribers
        // that check this action string.
        EventBus.getDefault().post(new MessageEvent("NoContactOrderNote", etOrderNote.getText().toString()));
        finish();
    }
}
