/*
 * Shows a help screen of three collapsible sections, each made of a clickable header row with an
 * arrow icon above a text body. After the screen resumes, a delayed task records each body's full
 * height into tvHs. Clicking a header passes its index to openOrHide, which animates that body
 * between zero and the recorded height while rotating the arrow.
 */
package com.velvefen.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvefen.base.BaseActivity;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;

import java.util.Arrays;

public class PrintHelpActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private ImageView iv1;
    private LinearLayout ll1;
    private TextView tv1;
    private ImageView iv2;
    private LinearLayout ll2;
    private TextView tv2;
    private ImageView iv3;
    private LinearLayout ll3;
    private TextView tv3;
    /**
     * Holds the full, expanded height of each body, indexed 0 to 2 like the sections; zero means
     * the height has not been measured yet.
     */
    private int[] tvHs = new int[3];

    @Override
    protected void initView() {
        setContentView(R.layout.activity_print_help);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("打印帮助教程");
        iv1 = (ImageView) findViewById(R.id.iv_1);
        ll1 = (LinearLayout) findViewById(R.id.ll_1);
        ll1.setOnClickListener(this);
        tv1 = (TextView) findViewById(R.id.tv_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        ll2 = (LinearLayout) findViewById(R.id.ll_2);
        ll2.setOnClickListener(this);
        tv2 = (TextView) findViewById(R.id.tv_2);
        iv3 = (ImageView) findViewById(R.id.iv_3);
        ll3 = (LinearLayout) findViewById(R.id.ll_3);
        ll3.setOnClickListener(this);
        tv3 = (TextView) findViewById(R.id.tv_3);
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        //防止wrap自适应计算出来的宽高为0
        new Handler().postDelayed(() -> {
            if (tvHs[0] == 0) tvHs[0] = tv1.getHeight();
            if (tvHs[1] == 0) tvHs[1] = tv2.getHeight();
            if (tvHs[2] == 0) tvHs[2] = tv3.getHeight();
            CommonUtils.tag(Arrays.toString(tvHs));
        }, 500);
    }

    private void openOrHide(int index){
        TextView[] tvs = new TextView[]{tv1, tv2, tv3};
        TextView tv = tvs[index];
        ImageView[] ivs = new ImageView[]{iv1, iv2, iv3};
        ImageView iv = ivs[index];
        int h = tvHs[index];
        // A body taller than half its full height counts as open. With h = 120, a body at 120 or
        // 80 collapses, and one at 0 or 40 expands. While h is still 0, any visible body
        // collapses.
        if(tv.getHeight() > h/2){
            // Both branches change the layout height frame by frame over 400 ms and request a
            // layout on each step. The arrow rotates to -90 when closed and to 0 when open.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(tv.getHeight(), 0);
            valueAnimator.addUpdateListener(animation -> {
                int animatedValue = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.height = animatedValue;
                tv.requestLayout();
            });
            valueAnimator.setDuration(400);
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "Rotation", iv.getRotation(), -90);
            animator.setDuration(400);
            valueAnimator.start();
            animator.start();
        } else {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(tv.getHeight(), h);
            valueAnimator.addUpdateListener(animation -> {
                int animatedValue = (Integer) animation.getAnimatedValue();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
                layoutParams.height = animatedValue;
                tv.requestLayout();
            });
            valueAnimator.setDuration(400);
            ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "Rotation", iv.getRotation(), 0);
            animator.setDuration(400);
            valueAnimator.start();
            animator.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Header ids map to section indexes 0, 1 and 2; clicks on any other view do nothing.
        switch (v.getId()){
            case R.id.ll_1:
                openOrHide(0);
                break;
            case R.id.ll_2:
                openOrHide(1);
                break;
            case R.id.ll_3:
                openOrHide(2);
                break;
        }
    }
}
