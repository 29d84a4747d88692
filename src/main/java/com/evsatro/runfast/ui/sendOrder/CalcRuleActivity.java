/*
 * Shows a read-only fee breakdown screen built entirely from intent extras: two JSON arrays are
 * parsed into model lists and an optional total fee string is read as is. The two inner adapters
 * read the outer lists directly, so the lists are their only data source and are filled once
 * before the adapters are created. fetchData must create both adapters before loadData runs,
 * because loadData hides empty sections and then calls notifyDataSetChanged on each adapter.
 */
package com.evsatro.runfast.ui.sendOrder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.CalcRuleActivityBinding;
import com.evsatro.runfast.model.CalcDesc;
import com.evsatro.runfast.model.PayFeeDetail;

import java.util.ArrayList;
import java.util.List;

public class CalcRuleActivity extends BaseActivityNoP<CalcRuleActivityBinding> implements View.OnClickListener {
    /**
     * Filled only from the "calcDesc" extra and backed by CalcDescAdapter; it stays empty when
     * parsing fails.
     */
    private List<CalcDesc> calcDescs = new ArrayList<>();
    private String calcDesc = "";
    private CalcDescAdapter calcDescAdapter;

    private List<PayFeeDetail> payFeeDetails = new ArrayList<>();
    private String payFeeDetail = "";
    private PayFeeDetailAdapter payFeeDetailAdapter;

    /**
     * Raw total fee text, shown after a yuan sign; null or empty hides the fee view.
     */
    private String payFee = "";

    @Override
    protected CalcRuleActivityBinding getViewBinding() {
        return CalcRuleActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("计费说明");
    }

    @Override
    protected void initVariables() {
        // Each list extra is read in its own try block. If parsing yields no list, or the text is
        // malformed, only that extra is skipped. A skipped list stays empty and its section is
        // hidden.
        try{
            calcDesc = getIntent().getStringExtra("calcDesc");
            calcDescs.addAll(JSON.parseArray(calcDesc, CalcDesc.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            payFeeDetail = getIntent().getStringExtra("payFeeDetail");
            payFeeDetails.addAll(JSON.parseArray(payFeeDetail, PayFeeDetail.class));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Read outside any try block. A missing extra gives null, which loadData treats the same
        // as an empty string.
        payFee = getIntent().getStringExtra("payFee");
    }

    @Override
    protected void fetchData() {
        // Both adapters must exist before loadData, since loadData calls notifyDataSetChanged on
        // these fields.
        calcDescAdapter = new CalcDescAdapter();
        binding.lvCalcDesc.setAdapter(calcDescAdapter);
        payFeeDetailAdapter = new PayFeeDetailAdapter();
        binding.lvPayFeeDetail.setAdapter(payFeeDetailAdapter);
        loadData();
    }

    private void loadData(){
        // Only hides views. There is no else branch, so visibility of a non-empty section comes
        // from the layout as inflated.
        if(payFeeDetails.size() == 0){
            binding.tvPayFeeDetail.setVisibility(View.GONE);
            binding.lvPayFeeDetail.setVisibility(View.GONE);
        }
        if(TextUtils.isEmpty(payFee)){
            binding.tvPayFee.setVisibility(View.GONE);
        }else{
            binding.tvPayFee.setVisibility(View.VISIBLE);
            // The fee is shown exactly as passed, with no number formatting; for example "12.5"
            // appears as "￥12.5".
            binding.tvPayFee.setText("￥" +payFee);
        }
        if(calcDescs.size() == 0){
            binding.tvCalcDesc.setVisibility(View.GONE);
            binding.lvCalcDesc.setVisibility(View.GONE);
        }
        calcDescAdapter.notifyDataSetChanged();
        payFeeDetailAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the back button id is handled; any other clicked view id does nothing.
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
     * Each row shows the type label followed by a full-width colon, then the description, then the
     * amount with a yuan sign.
     */
    private class PayFeeDetailAdapter extends BaseAdapter {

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
            // The row position is used as the id, so ids do not stay with items if the list
            // contents change.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PayFeeDetailAdapter.ViewHolder holder = null;
            if (convertView == null) {
                holder = new PayFeeDetailAdapter.ViewHolder();
                // Inflating with a null parent means layout_ parameters on the item's root view
                // are not applied.
                convertView = LayoutInflater.from(CalcRuleActivity.this).inflate(R.layout.item_pay_fee_detail, null);
                holder.tvTypeDesc = (TextView) convertView.findViewById(R.id.tv_type_desc);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
                convertView.setTag(holder);
            } else {
                // A recycled row reuses the holder stored in its tag, so findViewById runs once
                // per created row view, not once per bind.
                holder = (PayFeeDetailAdapter.ViewHolder) convertView.getTag();
            }
            PayFeeDetail payFeeDetail = payFeeDetails.get(position);
            holder.tvTypeDesc.setText(payFeeDetail.getType_desc() + "：");
            holder.tvDesc.setText(payFeeDetail.getDesc());
            holder.tvMoney.setText("￥" + payFeeDetail.getMoney());
            return convertView;
        }

        class ViewHolder {
            TextView tvTypeDesc;
            TextView tvDesc;
            TextView tvMoney;
        }
    }

    /**
     * Each row shows a type label and all of that item's detail strings stacked into one text
     * view.
     */
    private class CalcDescAdapter extends BaseAdapter {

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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(CalcRuleActivity.this).inflate(R.layout.item_calc_desc, null);
                holder.tvTypeDesc = (TextView) convertView.findViewById(R.id.tv_type_desc);
                holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CalcDesc calcDesc = calcDescs.get(position);
            holder.tvTypeDesc.setText(calcDesc.getType_desc());
            StringBuilder stringBuilder = new StringBuilder();
            // Every detail string is followed by a newline, so ["a", "b"] becomes "a\nb\n" with a
            // trailing blank line.
            for(String s: calcDesc.getDetail()){
                stringBuilder.append(s);
                stringBuilder.append("\n");
            }
            holder.tvDetail.setText(stringBuilder.toString());
            return convertView;
        }

        class ViewHolder {
            TextView tvTypeDesc;
            TextView tvDetail;
        }
    }
}
