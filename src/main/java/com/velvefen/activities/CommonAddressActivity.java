/*
 * Registers on EventBus in initView and unregisters in onDestroy. Between those, any
 * "CommonAddressActivity.getAddresses" event runs fetchData again. Each reply replaces the
 * addresses list and builds a new SimpleAdapter whose rows follow the list's order. Because of
 * that, a tapped row's position picks the matching CommonAddress to send to the editor.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpMethod;
import com.velvefen.model.CommonAddress;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用地址: the merchant's saved addresses (GET_ADDRESS_LIST). A tap edits one in AddAddressActivity,
 * which posts "CommonAddressActivity.getAddresses" after a save or delete to reload the list.
 */
public class CommonAddressActivity extends BaseActivity {
    private final int GET_ADDRESS_LIST = 1;

    private ListView lvAddresses;
    /**
     * Replaced on each reply; its indices match the ListView's rows, which the item-click handler
     * relies on.
     */
    private List<CommonAddress> addresses = new ArrayList<>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_common_address);
        // Paired with the unregister in onDestroy, so reload events arrive only while this screen
        // exists.
        EventBus.getDefault().register(this);
        ImageButton btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("常用地址");
        lvAddresses = findViewById(R.id.lv_addresses);
        lvAddresses.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, AddAddressActivity.class);
            // type 1 is an edit of the address sent with it; the add button sends type 0 with no
            // address.
            intent.putExtra("type", 1);
            intent.putExtra("commonAddress", addresses.get(position));
            startActivity(intent);
        });
        findViewById(R.id.btn_add).setOnClickListener(v ->
                startActivity(new Intent(this, AddAddressActivity.class).putExtra("type", 0)));
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void fetchData() {
        doHttp(GET_ADDRESS_LIST, HttpMethod.GET, UrlConstants.GET_ADDRESS_LIST, null, CommonAddressActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        // No progress dialog is shown for this list, so none is dismissed here.
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        // The list is replaced before the new adapter is set, so clicks on the new rows read the
        // new data.
        addresses = JSON.parseArray(response.getString("data"), CommonAddress.class);
        List<Map<String, String>> rows = new ArrayList<>();
        for (CommonAddress address : addresses) {
            Map<String, String> row = new HashMap<>();
            row.put("contact", address.getContact_name() + " " + address.getContact_tel());
            // The two parts are joined with no separator; for example, "XX路" and "3号楼" give
            // "XX路3号楼".
            row.put("address", address.getAddress() + address.getDetail());
            rows.add(row);
        }
        // A new adapter is made on each load: "contact" goes to poi_field_id and "address" to
        // poi_value_id.
        lvAddresses.setAdapter(new SimpleAdapter(this, rows, R.layout.item_layout, new String[]{"contact", "address"},
                new int[]{R.id.poi_field_id, R.id.poi_value_id}));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAddresses(MessageEvent event) {
        // Every posted MessageEvent reaches this subscriber, so the action string picks out the
        // reload request.
        if ("CommonAddressActivity.getAddresses".equals(event.action)) {
            fetchData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
