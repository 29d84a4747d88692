/*
 * Server replacement (see AppServer): the merchants' orders, with their status (1 待发单, 2 待抢单,
 * 3 待接单, 4 已接单/已到店, 5 配送中, 6 已送达, 7 已撤销), fees, parties, couriers and logs.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderRoutes {
    private final AppServer server;
    private JSONObject state;

    OrderRoutes(AppServer server) {
        this.server = server;
    }

    void reset() {
        state = AppServer.seed("orders.json");
    }

    /** Every order, as stored. */
    public JSONArray orders() {
        return state.getJSONArray("orders");
    }

    public JSONObject order(String orderId) {
        for (Object order : orders()) {
            if (((JSONObject) order).getString("order_id").equals(orderId)) {
                return (JSONObject) order;
            }
        }
        return null;
    }

    /** Adds a new order of the merchant: numbered, status 1 (待发单) unless the order names one, logged. */
    public JSONObject add(JSONObject merchant, JSONObject order) {
        int id = state.getIntValue("next_id");
        state.put("next_id", id + 1);
        order.put("order_id", String.valueOf(id));
        order.put("order_no", "RF" + id);
        order.put("merchant_id", merchant.getString("merchant_id"));
        order.put("team_id", merchant.getString("team_id"));
        order.putIfAbsent("status", "1");
        order.putIfAbsent("order_type", "1");
        order.putIfAbsent("fee_detail", new JSONArray());
        order.put("order_time", now());
        order.put("update_time", now());
        order.put("logs", new JSONArray());
        orders().add(order);
        log(order, "商户下单", merchant.getString("merchant_name"), merchant.getString("tel"));
        return order;
    }

    /** A line of the order's timeline. */
    public void log(JSONObject order, String title, String name, String tel) {
        order.getJSONArray("logs").add(new JSONObject(true).fluentPut("time", now()).fluentPut("title", title)
                .fluentPut("name", name).fluentPut("tel", tel));
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
