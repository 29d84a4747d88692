/*
 * Server replacement (see AppServer): the merchants' orders, with their status (1 待发单, 2 待抢单,
 * 3 待接单, 4 已接单/已到店, 5 配送中, 6 已送达, 7 已撤销), fees, parties, couriers and logs; the order
 * lists, their actions (cancel, tip, send, print), an order's detail, timeline and courier position.
 * A third-party order (team_id "0") waits until the merchant sends it to the team. The fee of an order
 * paid from the reserve (pay_type 3) leaves the balance when it is sent, a tip when it is added, and
 * what was paid (paid_fee) comes back when the order is cancelled.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class OrderRoutes {
    private final AppServer server;
    private JSONObject state;
    /** Prints queued, oldest first: the order and the printers it goes to. */
    private final List<JSONObject> printQueue = new ArrayList<>();
    /** Fees CALC_TP_FEE worked out, by the order_key DEAL_TP_ORDER then names. */
    private final Map<String, JSONObject> tpFees = new HashMap<>();

    OrderRoutes(AppServer server) {
        this.server = server;
        list("merchant/order/getWaitSendOrders", o -> is(o, "1"));
        list("merchant/order/getWaitGetOrders", o -> is(o, "2", "3"));
        list("merchant/order/getWaitTakeOrders", o -> is(o, "4"));
        list("merchant/order/getSendOrders", o -> is(o, "5"));
        list("merchant/order/getOverOrders", o -> is(o, "6"));
        list("merchant/order/getRepealOrders", o -> is(o, "7"));
        list("merchant/order/getHistoryOrders", o -> true);
        list("merchant/AbnormalOrder/listAbnormalOrder", o -> "2".equals(o.getString("abnormal_status")));
        server.route("merchant/order/getOrder", call -> view(own(call, call.param("order_id"))));
        server.route("merchant/order/getOrderLog", call -> {
            JSONArray logs = new JSONArray(new ArrayList<>(own(call, call.param("order_id")).getJSONArray("logs")));
            Collections.reverse(logs);
            return logs;
        });
        server.route("merchant/courier/getCourierTag", call -> {
            // "longitude,latitude" of the courier's last report; empty while none has come in
            JSONObject courier = own(call, call.param("order_id")).getJSONObject("courier");
            JSONObject tag = new JSONObject(true).fluentPut("latest_point", "").fluentPut("latest_time", "");
            if (courier != null && courier.containsKey("latest_point")) {
                tag.fluentPut("latest_point", courier.getString("latest_point")).fluentPut("latest_time", courier.getString("latest_time"));
            }
            return tag;
        });
        server.route("merchant/order/listSearchSendingOrders", call -> {
            JSONObject merchant = call.merchant();
            String search = call.param("search");
            JSONArray found = new JSONArray();
            for (JSONObject order : find(merchant, o -> is(o, "2", "3", "4", "5"))) {
                for (String field : new String[]{"customer_tel", "customer_name", "customer_address", "order_no", "order_mark"}) {
                    if (order.getString(field) != null && order.getString(field).contains(search)) {
                        found.add(view(order));
                        break;
                    }
                }
            }
            return found;
        });
        server.route("merchant/order/repealOrder", call -> {
            repeal(call.merchant(), own(call, call.param("order_id")));
            return null;
        });
        server.route("merchant/order/batchRepealOrders", call -> batch(call, this::repeal));
        server.route("merchant/order/batchSendOrders", call -> batch(call, (merchant, order) -> {
            if ("0".equals(order.getString("team_id"))) {
                throw new AppServer.ApiError(204, "第三方订单请单独发往配送");
            }
            JSONObject fee = Pricing.calc(order.getDoubleValue("distance"), order.getDoubleValue("weight"));
            send(merchant, order, fee.getString("pay_fee"), fee.getJSONArray("pay_fee_detail"));
        }));
        server.route("merchant/order/addTip", call -> {
            JSONObject merchant = call.merchant();
            JSONObject order = own(call, call.param("order_id"));
            BigDecimal tip = money(call.param("tip"), "小费金额不正确");
            if (!is(order, "1", "2", "3")) {
                throw new AppServer.ApiError(400, "订单已被接单，不能追加小费");
            }
            pay(merchant, order, tip, "5", "订单" + order.getString("order_no") + "追加小费");
            order.put("merchant_pay_fee", new BigDecimal(order.getString("merchant_pay_fee")).add(tip).setScale(2).toPlainString());
            order.getJSONArray("fee_detail").add(new JSONObject(true).fluentPut("name", "小费")
                    .fluentPut("desc", "商户追加").fluentPut("money", tip.setScale(2).toPlainString()));
            order.put("update_time", now());
            log(order, "商户追加小费" + tip.setScale(2).toPlainString() + "元", merchant.getString("merchant_name"), merchant.getString("tel"));
            return null;
        });
        server.route("merchant/calc/calcTpFee", call -> {
            JSONObject order = waitingTp(call);
            JSONObject fee;
            if (call.param("pay_fee").equals("0")) {
                fee = Pricing.calc(order.getDoubleValue("distance"), order.getDoubleValue("weight"));
            } else {
                String payFee = money(call.param("pay_fee"), "配送费不正确").setScale(2).toPlainString();
                fee = new JSONObject(true).fluentPut("pay_fee", payFee).fluentPut("pay_fee_detail", new JSONArray()
                        .fluentAdd(new JSONObject(true).fluentPut("type_desc", "配送费").fluentPut("name", "配送费")
                                .fluentPut("desc", "商户填写").fluentPut("money", payFee)));
            }
            String key = UUID.randomUUID().toString();
            tpFees.put(key, fee.fluentPut("order_id", order.getString("order_id")));
            return new JSONObject(true).fluentPut("pay_fee", fee.getString("pay_fee"))
                    .fluentPut("pay_fee_detail", fee.getJSONArray("pay_fee_detail")).fluentPut("order_key", key);
        });
        server.route("merchant/order/dealTpOrder2", call -> {
            JSONObject merchant = call.merchant();
            JSONObject order = waitingTp(call);
            JSONObject fee = tpFees.get(call.param("order_key"));
            if (fee == null || !fee.getString("order_id").equals(order.getString("order_id"))) {
                throw new AppServer.ApiError(400, "请先计算配送费");
            }
            if (!is(call.param("pay_type"), "2", "3")) {
                throw new AppServer.ApiError(400, "请选择支付方式");
            }
            order.put("pay_type", call.param("pay_type"));
            send(merchant, order, fee.getString("pay_fee"), fee.getJSONArray("pay_fee_detail"));
            order.put("team_id", merchant.getString("team_id"));
            tpFees.remove(call.param("order_key"));
            return null;
        });
        server.route("merchant/order/printOrder", call -> {
            String orderId = own(call, call.param("order_id")).getString("order_id");
            printQueue.add(new JSONObject(true).fluentPut("order_id", orderId)
                    .fluentPut("printers", server.print.printers(call.merchant(), call.param("type"))));
            return null;
        });
    }

    void reset() {
        state = AppServer.seed("orders.json");
        printQueue.clear();
        tpFees.clear();
    }

    /** The prints PRINT_ORDER queued, oldest first: order_id and printers (their SNs). */
    public List<JSONObject> printQueue() {
        return printQueue;
    }

    /** A list endpoint: the merchant's orders that pass, newest first, paged, with the tab counts. */
    private void list(String path, Predicate<JSONObject> filter) {
        server.route(path, call -> {
            JSONObject merchant = call.merchant();
            List<JSONObject> found = find(merchant, filter);
            found.sort((a, b) -> b.getString("order_time").compareTo(a.getString("order_time")));
            int size = Math.max(1, Integer.parseInt(call.param("size").isEmpty() ? "20" : call.param("size")));
            int page = Math.max(1, Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page")));
            JSONArray orders = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                orders.add(view(found.get(i)));
            }
            JSONObject stat = new JSONObject(true)
                    .fluentPut("wait_send_count", count(find(merchant, o -> is(o, "1")).size()))
                    .fluentPut("wait_get_count", count(find(merchant, o -> is(o, "2", "3")).size()))
                    .fluentPut("wait_take_count", count(find(merchant, o -> is(o, "4")).size()))
                    .fluentPut("send_count", count(find(merchant, o -> is(o, "5")).size()));
            return new JSONObject(true).fluentPut("orders", orders).fluentPut("order_stat", stat);
        });
    }

    private static String count(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }

    private List<JSONObject> find(JSONObject merchant, Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (Object order : orders()) {
            if (((JSONObject) order).getString("merchant_id").equals(merchant.getString("merchant_id"))
                    && filter.test((JSONObject) order)) {
                found.add((JSONObject) order);
            }
        }
        return found;
    }

    private static boolean is(JSONObject order, String... statuses) {
        return is(order.getString("status"), statuses);
    }

    private static boolean is(String value, String... values) {
        return Arrays.asList(values).contains(value);
    }

    /** The logged-in merchant's order of that id. */
    private JSONObject own(AppServer.Call call, String orderId) throws AppServer.ApiError {
        JSONObject order = order(orderId);
        if (order == null || !order.getString("merchant_id").equals(call.merchant().getString("merchant_id"))) {
            throw new AppServer.ApiError(400, "订单不存在");
        }
        return order;
    }

    /** The third-party order a CALC_TP_FEE or DEAL_TP_ORDER names, still waiting to be sent. */
    private JSONObject waitingTp(AppServer.Call call) throws AppServer.ApiError {
        JSONObject order = own(call, call.param("order_id"));
        if (!"0".equals(order.getString("team_id")) || !is(order, "1")) {
            throw new AppServer.ApiError(400, "订单已发往配送");
        }
        return order;
    }

    private static BigDecimal money(String value, String message) throws AppServer.ApiError {
        try {
            BigDecimal money = new BigDecimal(value);
            if (money.signum() > 0) {
                return money;
            }
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new AppServer.ApiError(400, message);
    }

    /** An order action on each of the ids in order_ids: the counts and each failure's reason. */
    private Object batch(AppServer.Call call, Action action) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONArray detail = new JSONArray();
        int success = 0;
        String[] ids = call.required("order_ids", "请选择订单").split(",");
        for (String id : ids) {
            JSONObject result = new JSONObject(true).fluentPut("order_id", id).fluentPut("code", 200);
            try {
                action.on(merchant, own(call, id));
                success++;
            } catch (AppServer.ApiError e) {
                result.fluentPut("code", 204).fluentPut("message", "订单" + id + "：" + e.getMessage());
            }
            detail.add(result);
        }
        return new JSONObject(true).fluentPut("total_count", ids.length).fluentPut("success_count", success)
                .fluentPut("fail_count", ids.length - success).fluentPut("detail", detail);
    }

    private interface Action {
        void on(JSONObject merchant, JSONObject order) throws AppServer.ApiError;
    }

    /** Cancels an order no courier has taken yet and gives back what was paid for it. */
    private void repeal(JSONObject merchant, JSONObject order) throws AppServer.ApiError {
        if (!is(order, "1", "2", "3")) {
            throw new AppServer.ApiError(400, "订单已被接单，不能撤销");
        }
        BigDecimal paid = paid(order);
        if (paid.signum() > 0) {
            server.fund.change(merchant, paid, "3", "订单" + order.getString("order_no") + "撤销返还");
        }
        order.put("paid_fee", "0");
        order.put("status", "7");
        order.put("update_time", now());
        log(order, "商户撤销订单", merchant.getString("merchant_name"), merchant.getString("tel"));
    }

    /** Sends a waiting order to the team's couriers (待抢单) at the given fee. */
    void send(JSONObject merchant, JSONObject order, String payFee, JSONArray payFeeDetail) throws AppServer.ApiError {
        if (!is(order, "1")) {
            throw new AppServer.ApiError(400, "订单已发布");
        }
        pay(merchant, order, new BigDecimal(payFee), "4", "订单" + order.getString("order_no") + "发单扣减");
        JSONArray feeDetail = new JSONArray();
        for (Object line : payFeeDetail) {
            JSONObject detail = (JSONObject) line;
            feeDetail.add(new JSONObject(true).fluentPut("name", detail.getString("name"))
                    .fluentPut("desc", detail.getString("desc")).fluentPut("money", detail.getString("money")));
        }
        order.put("merchant_pay_fee", payFee);
        order.put("fee_detail", feeDetail);
        order.put("status", "2");
        order.put("update_time", now());
        log(order, "订单已发布", merchant.getString("merchant_name"), merchant.getString("tel"));
    }

    /** Takes money for an order from the reserve when the order is paid from it. */
    private void pay(JSONObject merchant, JSONObject order, BigDecimal amount, String type, String remark) throws AppServer.ApiError {
        if (!"3".equals(order.getString("pay_type"))) {
            return;
        }
        if (server.fund.balance(merchant).compareTo(amount) < 0) {
            throw new AppServer.ApiError(400, "储备金余额不足");
        }
        server.fund.change(merchant, amount.negate(), type, remark);
        order.put("paid_fee", paid(order).add(amount).setScale(2).toPlainString());
    }

    /** What the reserve paid for an order; a seeded order sent from the reserve paid its fee. */
    private static BigDecimal paid(JSONObject order) {
        if (order.containsKey("paid_fee")) {
            return new BigDecimal(order.getString("paid_fee"));
        }
        return "3".equals(order.getString("pay_type")) && !is(order, "1", "7")
                ? new BigDecimal(order.getString("merchant_pay_fee")) : BigDecimal.ZERO;
    }

    /**
     * An order as the app reads it: the fields it expects filled, its timer (an open order counts up
     * from when it was placed, a finished one shows how long it took), without the server's own fields.
     */
    JSONObject view(JSONObject order) {
        JSONObject view = (JSONObject) order.clone();
        view.remove("logs");
        view.remove("paid_fee");
        view.putIfAbsent("courier", new JSONObject().fluentPut("courier_name", "").fluentPut("courier_tel", ""));
        view.putIfAbsent("need_calc_status", "0");
        view.putIfAbsent("distance", "-1");
        view.putIfAbsent("arrive_times", "0");
        view.putIfAbsent("abnormal_status", "1");
        view.putIfAbsent("abnormal_order_log", new JSONArray());
        view.putIfAbsent("trade_no", "T" + order.getString("order_no"));
        boolean finished = is(order, "6", "7");
        long from = seconds(order.getString("order_time"));
        view.put("out_time_type", finished ? 0 : 1);
        view.put("out_times", (finished ? seconds(order.getString("update_time")) : System.currentTimeMillis() / 1000) - from);
        return view;
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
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

    /**
     * Adds a new order of the merchant: numbered (its own order_no kept, else "RF" and its id), status 1 (待发单)
     * unless the order names one, with the price and payment fields every order carries, logged.
     */
    public JSONObject add(JSONObject merchant, JSONObject order) {
        int id = state.getIntValue("next_id");
        state.put("next_id", id + 1);
        order.put("order_id", String.valueOf(id));
        if (order.getString("order_no") == null || order.getString("order_no").isEmpty()) {
            order.put("order_no", "RF" + id);
        }
        // the goods' price and whether the customer has paid them: none given, nothing to collect
        order.putIfAbsent("order_price", "0.00");
        order.putIfAbsent("pay_status", "0");
        order.putIfAbsent("pay_type", "");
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
