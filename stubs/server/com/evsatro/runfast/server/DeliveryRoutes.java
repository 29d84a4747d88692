/*
 * Server replacement (see AppServer): sending a waiting order (待发单) of a merchant without a team to delivery
 * (the send dialog). An order's quotes by channel: its cooperating teams (channel "4", TeamRoutes' relations)
 * at Pricing's fee less a coupon, the delivery platforms of delivery.json at Pricing's fee plus the platform's
 * extra, refused beyond its range. Sending to a team pays as the pay way says: the reserve (3, FundRoutes'
 * balance), the merchant's account (7), afterwards (2), or online (1 WeChat, 5 Alipay: a plain pay page, the
 * delivery fee unpaid (fee_pay_status) until a test calls markPaid); sending to platforms takes the highest
 * quote and the tip from the platform account; self-delivery hands the orders to a rider. Also the merchant's
 * riders and the couriers their QR codes name.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/**
 * Keeps the quotes' platforms, the merchants' accounts, riders and QR couriers in memory from
 * delivery.json, reseeded by reset, which also appends that file's orders to the shared order
 * list. Balances are plain strings that are checked and debited in place, and no payment provider
 * takes part.
 */
public class DeliveryRoutes {
    /** The online pay ways: WeChat, Alipay. */
    private static final java.util.List<String> ONLINE = java.util.Arrays.asList("1", "5");
    private final AppServer server;
    private JSONObject state;

    DeliveryRoutes(AppServer server) {
        this.server = server;
        // at the weight the dialog starts with (1 kg) and sends unless the merchant picks another
        server.route("merchant/delivery/getAllDeliveryFee", call -> quote(call.merchant(), waiting(call), "1", "-1", "0"));
        server.route("merchant/delivery/getServerDelivery", call -> quote(call.merchant(), waiting(call),
                call.param("weight"), call.param("coupon_id"), call.param("is_ext")));
        server.route("merchant/delivery/againSendDelivery", this::againSend);
        server.route("merchant/delivery/getTimes", call -> {
            call.merchant();
            JSONArray days = new JSONArray();
            for (int i = 0; i < 3; i++) {
                LocalDate day = LocalDate.now().plusDays(i);
                days.add(new JSONObject(true).fluentPut("date", day.toString())
                        .fluentPut("day", new String[]{"今天", "明天", "后天"}[i] + " " + day.toString().substring(5)));
            }
            return days;
        });
        server.route("merchant/delivery/sendOrder", this::sendToTeam);
        server.route("merchant/delivery/sendDeliveryOrder", this::sendToPlatforms);
        server.route("merchant/delivery/selfDeliveryOrder", this::selfDelivery);
        server.route("merchant/delivery/getPayStatus", call -> new JSONObject()
                .fluentPut("pay_status", own(call, call.param("order_id")).getString("fee_pay_status")));
        // The page only shows the fee and whether it is paid, and nothing on it takes a payment,
        // so an online-paid order stays unpaid until markPaid is called.
        server.route("merchant/delivery/payPage", call -> {
            JSONObject order = server.orders.order(call.param("order_id"));
            String body = order == null ? "订单不存在" : "<h3>订单" + order.getString("order_no") + "配送费</h3><p>￥"
                    + order.getString("merchant_pay_fee") + "</p><p>" + ("1".equals(order.getString("fee_pay_status")) ? "已支付" : "待支付") + "</p>";
            return new AppServer.Raw("text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
        server.route("merchant/delivery/getMerchantPayType", call -> {
            JSONObject merchant = call.merchant();
            JSONObject account = account(merchant);
            return new JSONObject(true).fluentPut("payment_type", account.getString("payment_type"))
                    .fluentPut("online_payment", account.getString("online_payment"))
                    .fluentPut("balance", server.fund.balance(merchant).toPlainString())
                    .fluentPut("xxyd_balance", account.getString("xxyd_balance"));
        });
        server.route("merchant/delivery/getAggregationAccount", call -> new JSONObject()
                .fluentPut("normal_balance", account(call.merchant()).getString("platform_balance")));
        server.route("merchant/delivery/commitPayAway", call -> {
            waiting(call).put("pay_type", call.required("pay_away", "请选择支付方式"));
            return null;
        });
        server.route("merchant/rider/getRiders", call -> {
            JSONArray riders = new JSONArray();
            for (Object rider : state.getJSONArray("riders")) {
                if (((JSONObject) rider).getString("merchant_id").equals(call.merchant().getString("merchant_id"))) {
                    riders.add(rider);
                }
            }
            return riders;
        });
        server.route("merchant/courier/getQrCourier", call -> {
            call.merchant();
            return new JSONObject(true).fluentPut("scanToken", call.param("scan_token"))
                    .fluentPut("userName", qrCourier(call.param("scan_token")).getString("courier_name"));
        });
    }

    void reset() {
        state = AppServer.seed("delivery.json");
        server.orders.orders().addAll(state.getJSONArray("orders"));
    }

    /**
     * What the payment provider would report: the order's online payment is done. Only a test calls this.
     */
    public void markPaid(String orderId) {
        JSONObject order = server.orders.order(orderId);
        if (order == null || !"0".equals(order.getString("fee_pay_status")) || !ONLINE.contains(order.getString("pay_type"))) {
            throw new IllegalStateException("no order " + orderId + " waiting for its online payment");
        }
        order.put("fee_pay_status", "1");
    }

    /** The merchant's pay ways and account balances (a merchant without one may pay from the reserve only). */
    public JSONObject account(JSONObject merchant) {
        JSONObject account = state.getJSONObject("accounts").getJSONObject(merchant.getString("merchant_id"));
        return account != null ? account : new JSONObject().fluentPut("payment_type", "2").fluentPut("online_payment", "0")
                .fluentPut("xxyd_balance", "0.00").fluentPut("platform_balance", "0.00");
    }

    private JSONObject own(AppServer.Call call, String orderId) throws AppServer.ApiError {
        JSONObject order = server.orders.order(orderId);
        if (order == null || !order.getString("merchant_id").equals(call.merchant().getString("merchant_id"))) {
            throw new AppServer.ApiError(400, "订单不存在");
        }
        return order;
    }

    /** The order the call names, still waiting to be sent. */
    private JSONObject waiting(AppServer.Call call) throws AppServer.ApiError {
        JSONObject order = own(call, call.param("order_id"));
        if (!"1".equals(order.getString("status"))) {
            throw new AppServer.ApiError(400, "订单已发往配送");
        }
        return order;
    }

    /**
     * The order's quotes (the fields of the app's DeliveryFee) at weight (the order's when empty), a team's fee
     * less the coupon log id names ("-1" none); is_ext "1" adds the special delivery's fee and says whether it
     * can be had (within 5 km).
     */
    private JSONObject quote(JSONObject merchant, JSONObject order, String weight, String couponId, String isExt) throws AppServer.ApiError {
        double km = order.getDoubleValue("distance");
        double kg = weight.isEmpty() ? order.getDoubleValue("weight") : Double.parseDouble(weight);
        JSONObject fee = Pricing.calc(km, kg);
        JSONArray lines = new JSONArray();
        for (Object line : fee.getJSONArray("pay_fee_detail")) {
            JSONObject l = (JSONObject) line;
            lines.add(((JSONObject) l.clone()).fluentPut("detail", new JSONArray().fluentAdd(l.getString("desc"))));
        }
        BigDecimal base = new BigDecimal(fee.getString("pay_fee"));
        boolean special = "1".equals(isExt);
        if (special) {
            base = base.add(state.getBigDecimal("special_fee"));
        }
        JSONArray teams = new JSONArray();
        for (Object item : server.team.relatedTeams(merchant)) {
            JSONObject team = (JSONObject) item;
            JSONObject coupon = new JSONObject(true).fluentPut("log_id", "-1").fluentPut("coupon_id", "-1").fluentPut("coupon_desc", "")
                    .fluentPut("primary_merchant_pay_fee", base.setScale(2).toPlainString());
            BigDecimal teamFee = base;
            if (!couponId.isEmpty() && !"-1".equals(couponId) && !"0".equals(couponId)) {
                teamFee = new BigDecimal(server.send.discount(merchant, couponId, base).getString("merchant_pay_fee"));
                coupon.fluentPut("log_id", couponId).fluentPut("coupon_id", couponId)
                        .fluentPut("coupon_desc", server.send.usableCoupon(merchant, couponId).getString("title"));
            }
            teams.add(delivery("4", team.getString("team_id"), team.getString("team_name"), "200", teamFee, km)
                    .fluentPut("discount_fee", base.subtract(teamFee).setScale(2).toPlainString()).fluentPut("coupon_id", coupon.getString("coupon_id"))
                    .fluentPut("fee_desc", lines.toJSONString()).fluentPut("coupon_desc", coupon));
        }
        JSONArray platforms = new JSONArray();
        for (Object item : state.getJSONArray("platforms")) {
            JSONObject platform = (JSONObject) item;
            boolean reaches = km <= platform.getDoubleValue("max_km");
            platforms.add(delivery(platform.getString("channel"), platform.getString("delivery"), platform.getString("delivery_name"),
                    reaches ? "200" : "204", base.add(platform.getBigDecimal("extra_fee")), km)
                    .fluentPut("desc", reaches ? "" : "超出" + platform.getString("delivery_name") + "配送范围")
                    .fluentPut("fee_desc", lines.toJSONString()));
        }
        long minutes = 20 + Math.round(km / 15 * 60);
        boolean offersSpecial = "1".equals(merchant.getString("is_special_delivery"));
        return new JSONObject(true).fluentPut("orderId", order.getString("order_id"))
                .fluentPut("order_from", order.getString("order_from")).fluentPut("order_mark", order.getString("order_mark"))
                .fluentPut("tp_order_id", order.getString("order_no")).fluentPut("send_times", 0)
                .fluentPut("pre_times", 0).fluentPut("order_time", seconds(order.getString("order_time")))
                .fluentPut("is_mt_focus_order", 0)
                .fluentPut("team", teams).fluentPut("platform", platforms).fluentPut("oneself", new JSONArray())
                .fluentPut("special_delivery_desc", offersSpecial ? "专人直送，另加" + state.getString("special_fee") + "元" : "")
                .fluentPut("special_delivery_save_time", offersSpecial ? "快" + minutes / 2 + "分钟" : "")
                .fluentPut("is_distribution_ok", special && km <= 5 ? "1" : "0")
                .fluentPut("expected_delivery_time", System.currentTimeMillis() / 1000 + minutes * 60)
                .fluentPut("expected_delivery_desc", "预计" + minutes + "分钟")
                .fluentPut("get_name", order.getString("get_name")).fluentPut("get_tel", order.getString("get_tel"))
                .fluentPut("get_address", order.getString("get_address")).fluentPut("get_tag", order.getString("get_tag"))
                .fluentPut("customer_name", order.getString("customer_name")).fluentPut("customer_tel", order.getString("customer_tel"))
                .fluentPut("customer_address", order.getString("customer_address")).fluentPut("customer_tag", order.getString("customer_tag"))
                .fluentPut("distance", String.valueOf(km));
    }

    private static JSONObject delivery(String channel, String id, String name, String status, BigDecimal fee, double km) {
        return new JSONObject(true).fluentPut("channel", channel).fluentPut("delivery", id).fluentPut("delivery_name", name)
                .fluentPut("status", status).fluentPut("fee", fee.setScale(2).toPlainString()).fluentPut("distance", km + "km");
    }

    /** The order with the addresses the call gives; one that no longer waits is placed again as a new order. */
    private Object againSend(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject order = own(call, call.param("order_id"));
        if (!"1".equals(order.getString("status"))) {
            order = server.orders.add(merchant, ((JSONObject) order.clone()).fluentPut("status", "1").fluentPut("fee_pay_status", "0"));
        }
        for (String field : new String[]{"get_name", "get_tel", "get_address", "get_tag", "customer_name", "customer_tel",
                "customer_address", "customer_tag"}) {
            order.put(field, call.param(field));
        }
        String[] from = call.required("get_tag", "请选择取货地址").split(",");
        String[] to = call.required("customer_tag", "请选择送达地址").split(",");
        order.put("distance", String.format("%.1f", SendRoutes.distance(new double[]{Double.parseDouble(from[0]), Double.parseDouble(from[1])},
                new double[]{Double.parseDouble(to[0]), Double.parseDouble(to[1])})));
        return new JSONObject().fluentPut("order_id", order.getString("order_id"));
    }

    /** To the team delivery names, at its quote (less the coupon) and the tip, paid the pay way pay_type says. */
    private Object sendToTeam(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject order = waiting(call);
        JSONObject team = null;
        JSONObject fee = quote(merchant, order, call.param("weight"), call.param("coupon_id"), call.param("is_ext"));
        for (Object item : fee.getJSONArray("team")) {
            if (((JSONObject) item).getString("delivery").equals(call.param("delivery"))) {
                team = (JSONObject) item;
            }
        }
        if (team == null) {
            throw new AppServer.ApiError(400, "请选择配送团队");
        }
        String payType = call.param("pay_type");
        if (!ONLINE.contains(payType) && !java.util.Arrays.asList("2", "3", "7").contains(payType)) {
            throw new AppServer.ApiError(400, "请选择支付方式");
        }
        BigDecimal payFee = new BigDecimal(team.getString("fee")).add(tips(call));
        JSONObject account = account(merchant);
        if ("7".equals(payType)) {
            debit(account, "xxyd_balance", payFee, "账户余额不足");
        }
        order.put("pay_type", payType);
        server.orders.send(merchant, order, payFee.setScale(2).toPlainString(),
                com.alibaba.fastjson.JSON.parseArray(team.getString("fee_desc")));
        order.fluentPut("team_id", team.getString("delivery")).fluentPut("delivery_name", team.getString("delivery_name"))
                .fluentPut("fee_pay_status", "3".equals(payType) || "7".equals(payType) ? "1" : "0");
        keep(call, order, "time_index");
        if (!"-1".equals(team.getJSONObject("coupon_desc").getString("log_id"))) {
            server.send.usableCoupon(merchant, call.param("coupon_id")).put("status", "1");
        }
        if (ONLINE.contains(payType)) {
            String url = AppServer.BASE_URL + "merchant/delivery/payPage?order_id=" + order.getString("order_id");
            return new JSONObject(true).fluentPut("pay_url", url).fluentPut("log_id", "P" + order.getString("order_id"));
        }
        return new JSONObject();
    }

    /** To the platforms delivery names (comma-joined): the highest of their quotes and the tip leave the platform account. */
    private Object sendToPlatforms(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject order = waiting(call);
        JSONObject fee = quote(merchant, order, call.param("weight"), "-1", "0");
        BigDecimal highest = null;
        JSONArray names = new JSONArray();
        for (String id : call.required("delivery", "请选择配送平台").split(",")) {
            JSONObject platform = null;
            for (Object item : fee.getJSONArray("platform")) {
                if (((JSONObject) item).getString("delivery").equals(id) && "200".equals(((JSONObject) item).getString("status"))) {
                    platform = (JSONObject) item;
                }
            }
            if (platform == null) {
                throw new AppServer.ApiError(400, "配送平台无法接单，请重新选择");
            }
            highest = highest == null ? platform.getBigDecimal("fee") : highest.max(platform.getBigDecimal("fee"));
            names.add(platform.getString("delivery_name"));
        }
        BigDecimal payFee = highest.add(tips(call));
        JSONObject account = account(merchant);
        debit(account, "platform_balance", payFee, "平台运力账户余额不足，请先充值");
        server.orders.send(merchant, order, payFee.setScale(2).toPlainString(), com.alibaba.fastjson.JSON.parseArray(
                ((JSONObject) fee.getJSONArray("platform").get(0)).getString("fee_desc")));
        order.fluentPut("delivery_name", String.join(",", names.toJavaList(String.class))).fluentPut("fee_pay_status", "1");
        keep(call, order, "pre_time");
        return null;
    }

    /** Takes fee from one of the account's balances, refused with refusal when it does not cover the fee. */
    private static void debit(JSONObject account, String balance, BigDecimal fee, String refusal) throws AppServer.ApiError {
        if (account.getBigDecimal(balance).compareTo(fee) < 0) {
            throw new AppServer.ApiError(400, refusal);
        }
        account.put(balance, account.getBigDecimal(balance).subtract(fee).setScale(2).toPlainString());
    }

    private JSONObject qrCourier(String scanToken) throws AppServer.ApiError {
        for (Object qr : state.getJSONArray("qr_couriers")) {
            if (((JSONObject) qr).getString("scan_token").equals(scanToken)) {
                return (JSONObject) qr;
            }
        }
        throw new AppServer.ApiError(400, "无效的骑手二维码");
    }

    /**
     * What a send gives besides the channel, kept as a hand order keeps them: the booked time (seconds in the
     * param time, 0 for now) as the send time, the pickup time, and the courier a scanned QR code names.
     */
    private void keep(AppServer.Call call, JSONObject order, String time) throws AppServer.ApiError {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long at = call.param(time).isEmpty() ? 0 : Long.parseLong(call.param(time));
        if (at > 0) {
            order.put("send_time_desc", format.format(new Date(at * 1000)) + "送达");
        }
        long pickup = call.param("get_order_time").isEmpty() ? 0 : Long.parseLong(call.param("get_order_time"));
        if (pickup > 0) {
            order.put("get_order_time", format.format(new Date(pickup * 1000)));
        }
        if (!call.param("scan_token").isEmpty()) {
            order.put("courier", new JSONObject(true).fluentPut("courier_name", qrCourier(call.param("scan_token")).getString("courier_name"))
                    .fluentPut("courier_tel", ""));
        }
    }

    private static BigDecimal tips(AppServer.Call call) throws AppServer.ApiError {
        try {
            BigDecimal tips = new BigDecimal(call.param("tips").isEmpty() ? "0" : call.param("tips"));
            if (tips.signum() >= 0) {
                return tips;
            }
        } catch (NumberFormatException e) {
            // falls through to the refusal
        }
        throw new AppServer.ApiError(400, "小费金额不正确");
    }

    /** The merchant's rider (courier_name, courier_tel) takes the orders (comma-joined ids); the counts of a batch. */
    private Object selfDelivery(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject courier = new JSONObject(true).fluentPut("courier_name", call.required("courier_name", "骑手姓名不能为空"))
                .fluentPut("courier_tel", call.required("courier_tel", "骑手电话不能为空"));
        String[] ids = call.required("order_ids", "请选择订单").split(",");
        int success = 0;
        for (String id : ids) {
            try {
                JSONObject order = own(call, id);
                if (!"1".equals(order.getString("status"))) {
                    throw new AppServer.ApiError(400, "订单已发往配送");
                }
                order.fluentPut("status", "5").fluentPut("courier", courier).fluentPut("delivery_name", "商家自配送")
                        .fluentPut("update_time", OrderRoutes.now());
                server.orders.log(order, "商家自配送", courier.getString("courier_name"), courier.getString("courier_tel"));
                keep(call, order, "pre_time");
                success++;
            } catch (AppServer.ApiError e) {
                if (ids.length == 1) {
                    throw e;
                }
            }
        }
        return new JSONObject(true).fluentPut("total_count", String.valueOf(ids.length)).fluentPut("success_count", String.valueOf(success))
                .fluentPut("fail_count", String.valueOf(ids.length - success));
    }

    private static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
        } catch (java.text.ParseException e) {
            return new Date().getTime() / 1000;
        }
    }
}
