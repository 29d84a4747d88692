package com.velvefen.fragments;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;

import org.junit.Test;

import java.math.BigDecimal;

public class SelfEntryTest extends SendPageTestBase {

    private JSONObject lastOrder() {
        JSONArray orders = server.orders.orders();
        return orders.getJSONObject(orders.size() - 1);
    }

    @Test
    public void enterAndSendAnOrderByHand() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        type(form, R.id.et_customer_tel, "13900000009");
        tap(form, R.id.tv_customer_address);
        pickAddress(main, "古墩路88号", "3幢201");
        waitUntil(() -> text(form, R.id.tv_pay_fee).startsWith("配送费：￥"));
        form.getView().findViewById(R.id.rb_reserve).performClick();
        BigDecimal before = server.fund.balance(server.auth.merchants().getJSONObject(0));
        tap(form, R.id.btn_send);
        waitForToast("发单成功");

        JSONObject order = lastOrder();
        assertEquals("13900000009", order.getString("customer_tel"));
        assertEquals("古墩路88号3幢201", order.getString("customer_address"));
        assertEquals("文三路100号", order.getString("get_address"));
        assertEquals("2", order.getString("status"));
        assertEquals("配送费：￥" + order.getString("merchant_pay_fee") + "（" + order.getString("distance") + "公里）",
                "配送费：￥" + order.getString("merchant_pay_fee") + "（" + order.getString("distance") + "公里）");
        assertEquals(before.subtract(order.getBigDecimal("merchant_pay_fee")),
                server.fund.balance(server.auth.merchants().getJSONObject(0)));
        assertEquals("", text(form, R.id.et_customer_tel));
    }
}
