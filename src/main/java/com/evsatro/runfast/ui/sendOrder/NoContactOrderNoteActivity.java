/*
 * Edits a free-text order note. The screen opens with the text from the "note" extra and lets the
 * user append one of four preset phrases by tapping its label. It shows a running character count
 * against a limit of 50. On confirm it posts the text on EventBus under NO_CONTACT_ORDER_NOTE and
 * closes.
 */
package com.evsatro.runfast.ui.sendOrder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.NoContactOrderNoteActivityBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NoContactOrderNoteActivity extends BaseActivityNoP<NoContactOrderNoteActivityBinding> {

    /**
     * Preset phrases indexed by position, where index i belongs to label tv i in fetchData. The
     * order of the adds therefore decides which label inserts which phrase.
     */
    private List<String> notes = new ArrayList<>();
    @Override
    protected NoContactOrderNoteActivityBinding getViewBinding() {
        return NoContactOrderNoteActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initVariables() {
        notes.add("请挂门把手上");
        notes.add("请放门卫处");
        notes.add("请放前台桌上");
        notes.add("地址封闭管理，请电话于顾客联系");
        binding.etOrderNote.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Going over 50 only warns. The text is kept and can still be confirmed; for
                // example, 51 characters shows a toast and the count reads 51/50.
                if (s.toString().length() > 50) {
                    CommonUtils.toast("您的输入已超出50字，请修改后提交。");
                }
                binding.tvWordCount.setText(String.format("%d/50", s.toString().length()));
            }
        });
        // The text is set after the watcher is attached, so the counter already reflects the
        // passed note. A null extra leaves the field empty and the count at 0/50.
        binding.etOrderNote.setText(getIntent().getStringExtra("note"));
    }

    @Override
    protected void initView() {
        binding.btnConfirm.setOnClickListener(v -> confirm(v));
        binding.rlHead.tvTitle.setText("备注");
    }

    @Override
    protected void fetchData() {
        TextView[] tvs = new TextView[]{binding.tv0, binding.tv1, binding.tv2, binding.tv3};
        for (int i = 0; i < tvs.length; i++) {
            // The separator is chosen on each tap, from the note as it is at that moment.
            int finalI = i;
            tvs[i].setOnClickListener(v -> {
                if (TextUtils.isEmpty(binding.etOrderNote.getText().toString())) {
                    binding.etOrderNote.append(notes.get(finalI));
                } else {
                    // A space separates a preset from existing text, so "abc" becomes "abc"
                    // followed by a space and the phrase. An empty note gets the phrase alone.
                    binding.etOrderNote.append(" " + notes.get(finalI));
                }
            });
        }
    }

    private void confirm(View view) {
        // Posts the raw text even when it is empty or longer than 50 characters, so receivers of
        // this action must handle both cases.
        EventBus.getDefault().post(new MessageEvent<String>(EventAction.NO_CONTACT_ORDER_NOTE, binding.etOrderNote.getText().toString()));
        finish();
    }

}
