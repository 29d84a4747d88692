/*
 * Shows a fee breakdown from three string extras. "payFeeDetail" and "calcDesc" hold JSON arrays
 * parsed into PayFeeDetail and CalcDesc lists, and "payFee" is a plain amount. initVariables fills
 * the lists, and fetchData attaches one BaseAdapter per list and calls loadData. loadData hides
 * any section whose data is empty and shows the total with a ￥ sign. Both adapters read the
 * activity's lists directly, so the lists are filled in place rather than replaced.
 */
package com.velvefen.activities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velvefen.base.BaseActivity;
import com.velvefen.model.CalcDesc;
import com.velvefen.model.PayFeeDetail;
import com.velvefen.views.MyListView;
import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 计费规则
 */
public class CalcRuleActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton btnBack;
    private TextView tvTitle;
    private TextView tvPayFeeDetail;
    private TextView tvPayFee;
    private MyListView lvPayFeeDetail;
    private TextView tvCalcDesc;
    private MyListView lvCalcDesc;

    private CalcDescAdapter calcDescAdapter;
    /**
     * Filled with addAll instead of reassignment, because each adapter's getCount reads this same
     * list object.
     */
    private List<CalcDesc> calcDescs = new ArrayList<>();
    private String calcDesc = "";

    private PayFeeDetailAdapter payFeeDetailAdapter;
    private List<PayFeeDetail> payFeeDetails = new ArrayList<>();
    private String payFeeDetail = "";
    private String payFee = "";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_calc_rule);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvPayFeeDetail = findViewById(R.id.tv_pay_fee_detail);
        tvPayFee = findViewById(R.id.tv_pay_fee);
        lvPayFeeDetail = findViewById(R.id.lv_pay_fee_detail);
        tvCalcDesc = findViewById(R.id.tv_calc_desc);
        lvCalcDesc = findViewById(R.id.lv_calc_desc);
        tvTitle.setText("计费说明");
    }

    @Override
    protected void initVariables() {
        // Any exception ends the block early and leaves the later extras unread. A bad calcDesc
        // string, for instance, leaves both payFeeDetails and payFee empty, and loadData then
        // hides those sections.
        try{
            calcDesc = getIntent().getStringExtra("calcDesc");
            List<CalcDesc> parsedCalcDescs = JSON.parseArray(calcDesc,CalcDesc.class);
            // parseArray can return null, for example for absent text; this check keeps null out
            // of addAll.
            if (parsedCalcDescs != null){
                calcDescs.addAll(parsedCalcDescs);
            }
            payFeeDetail = getIntent().getStringExtra("payFeeDetail");
            payFeeDetails.addAll(JSON.parseArray(payFeeDetail,PayFeeDetail.class));
            payFee = getIntent().getStringExtra("payFee");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void fetchData() {
        calcDescAdapter = new CalcDescAdapter();
        lvCalcDesc.setAdapter(calcDescAdapter);
        payFeeDetailAdapter = new PayFeeDetailAdapter();
        lvPayFeeDetail.setAdapter(payFeeDetailAdapter);
        loadData();
    }

    /**
     * Each empty list hides both its header text and its list view; sections with data keep the
     * visibility set in the layout.
     */
    private void loadData(){
        if (payFeeDetails.size() == 0){
            tvPayFeeDetail.setVisibility(View.GONE);
            lvPayFeeDetail.setVisibility(View.GONE);
        }
        // A payFee of "12.5" shows as ￥12.5, while null or "" hides the line.
        if (TextUtils.isEmpty(payFee)){
            tvPayFee.setVisibility(View.GONE);
        }else {
            tvPayFee.setVisibility(View.VISIBLE);
            tvPayFee.setText("￥"+payFee);
        }
        if (calcDescs.size() == 0){
            tvCalcDesc.setVisibility(View.GONE);
            lvCalcDesc.setVisibility(View.GONE);
        }
        calcDescAdapter.notifyDataSetChanged();
        payFeeDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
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

    /**
     * Lists each CalcDesc as its type description above its detail lines.
     */
    private class CalcDescAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return calcDescs.size();
        }

        @Override
        public Object getItem(int position) {
            return calcDescs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A row view is inflated only when the list has none to recycle. Its text views are
            // cached in a ViewHolder stored as the view's tag, and recycled views get that holder
            // back from getTag.
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CalcRuleActivity.this).inflate(R.layout.item_calc_desc, null);
                viewHolder.tvTypeDesc = convertView.findViewById(R.id.tv_type_desc);
                viewHolder.tvDetail = convertView.findViewById(R.id.tv_detail);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CalcDesc calcDesc = calcDescs.get(position);
            viewHolder.tvTypeDesc.setText(calcDesc.getType_desc());
            // Each detail line is followed by a newline, so the lines "a" and "b" become "a\nb\n",
            // ending with a line break.
            StringBuilder detail = new StringBuilder();
            for (String line : calcDesc.getDetail()){
                detail.append(line).append("\n");
            }
            viewHolder.tvDetail.setText(detail.toString());
            return convertView;
        }

        class ViewHolder{

            TextView tvTypeDesc;
            TextView tvDetail;

        }
    }

    /**
     * Lists each PayFeeDetail row as label, description and amount, using the same view recycling
     * as CalcDescAdapter.
     */
    private class PayFeeDetailAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return payFeeDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return payFeeDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CalcRuleActivity.this).inflate(R.layout.item_pay_fee_detail, null);
                viewHolder.tvTypeDesc = convertView.findViewById(R.id.tv_type_desc);
                viewHolder.tvDesc = convertView.findViewById(R.id.tv_desc);
                viewHolder.tvMoney = convertView.findViewById(R.id.tv_money);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PayFeeDetail payFeeDetail = payFeeDetails.get(position);
            // The label gets a full-width colon and the amount a ￥ prefix, so a money value of 3
            // shows as ￥3.
            viewHolder.tvTypeDesc.setText(payFeeDetail.getType_desc()+"：");
            viewHolder.tvDesc.setText(payFeeDetail.getDesc());
            viewHolder.tvMoney.setText("￥"+payFeeDetail.getMoney());
            return convertView;
        }

        class ViewHolder{

            TextView tvTypeDesc;
            TextView tvDesc;
            TextView tvMoney;

        }
    }
}
