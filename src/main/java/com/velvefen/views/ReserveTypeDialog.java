/*
 * Shows a filter dialog for reserve-fund records. A spinner picks a record type and two date
 * pickers pick start and end dates, and the confirm button passes all three to the OnSearch
 * listener. initVariables captures today's date as the pickers' starting value and fills the
 * spinner. The pick callbacks and the spinner listener update the type, startDate and endDate
 * fields, which onClick reads on confirm.
 */
package com.velvefen.views;

import android.app.DatePickerDialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvefen.base.BaseDialogFragment;
import com.evsatro.runfast.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ReserveTypeDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Spinner labels; position 0 is the all-types entry, and the last entry is the other-types
     * entry, which initSpinner maps to -1.
     */
    String[] types = {"全部类型", "团队充值储备金", "团队扣减储备金", "撤销返还储备金", "发单扣减储备金", "小费扣减储备金", "在线充值储备金", "其他类型"};
    private TextView tvStartDate;
    private TextView tvEndDate;
    private Button btnConfirm;
    private Spinner spinnerType;
    /**
     * Today's date, taken once in initVariables; month stays zero-based as Calendar returns it,
     * which is what DatePickerDialog expects.
     */
    int year, month, day;

    /**
     * Stays empty until a date is picked, so confirming without picking sends empty strings.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * Type code sent on confirm: the spinner position, except -1 for the last entry; 0 by default.
     */
    private int type = 0;

    public static ReserveTypeDialog newInstance(Bundle bundle) {
        ReserveTypeDialog reserveTypeDialog = new ReserveTypeDialog();
        reserveTypeDialog.setArguments(bundle);
        return reserveTypeDialog;
    }

    @Override
    protected void initViews(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_reserve_type, container, false);

        spinnerType = view.findViewById(R.id.spinner_type);
        tvStartDate = view.findViewById(R.id.tv_start_date);
        tvStartDate.setOnClickListener(this);
        tvEndDate = view.findViewById(R.id.tv_end_date);
        tvEndDate.setOnClickListener(this);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
        initSpinner();
    }

    private void initSpinner() {
        // Copies the array into a list whose size the selection listener uses to find the last
        // entry.
        List<String> strs = new ArrayList<>(Arrays.asList(types));
        ArrayAdapter adapter = new ArrayAdapter<>(mActivity, android.R.layout.simple_spinner_item, strs);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(adapter);
        spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // For example, position 3 sends 3, while position 7 in the eight-entry list sends
                // -1.
                type = position;
                // The last entry ("other types") is sent as -1
                if (position == strs.size() - 1) {
                    type = -1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_date:
                // Each tap builds a new picker that opens at today's date rather than the last
                // picked one, and setMaxDate blocks future days.
                DatePickerDialog dialogStart = new DatePickerDialog(mActivity, new OnStartDatePick(), year, month, day);
                DatePicker startView = dialogStart.getDatePicker();
                startView.setMaxDate(System.currentTimeMillis());
                dialogStart.show();
                break;
            case R.id.tv_end_date:
                DatePickerDialog dialogEnd = new DatePickerDialog(mActivity, new OnEndDatePick(), year, month, day);
                DatePicker endView = dialogEnd.getDatePicker();
                endView.setMaxDate(System.currentTimeMillis());
                dialogEnd.show();
                break;
            case R.id.btn_confirm:
                // Sends the current values as they stand; a listener must be set through
                // setOnSearch before confirming.
                listener.onSearch(type, startDate, endDate);
                break;
            default:
                break;
        }

    }

    @Override
    protected void fetchData() {

    }

    private class OnStartDatePick implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            // DatePicker months are zero-based, so i1 + 1 gives the calendar month; e.g. i1 0 and
            // i2 5 produce "<year>-1-5", with no zero padding.
            tvStartDate.setText(i + "-" + (i1 + 1) + "-" + i2);
            startDate = i + "-" + (i1 + 1) + "-" + i2;
        }

    }

    private class OnEndDatePick implements DatePickerDialog.OnDateSetListener {

        @Override
        public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
            // Same format as the start date, stored in endDate.
            tvEndDate.setText(i + "-" + (i1 + 1) + "-" + i2);
            endDate = i + "-" + (i1 + 1) + "-" + i2;
        }
    }

    /**
     * Callback that receives the type code and the two date strings, which are empty when no date
     * was picked.
     */
    public interface OnSearch {
        void onSearch(int type, String startDate, String endDate);
    }

    private OnSearch listener;

    public void setOnSearch(OnSearch listener) {
        this.listener = listener;
    }
}
