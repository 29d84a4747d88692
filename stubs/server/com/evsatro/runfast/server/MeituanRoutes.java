/*
 * Server replacement (see AppServer) of the food-delivery platform the merchant takes orders from, and of the
 * app server's side of it. The platform's back office (a server that can't be had; R.string.meituan_url points
 * MeituanHelperActivity here) knows its shop accounts by the cookie of a signed-in account, lists a shop's
 * processed orders a page at a time with the customer's phone and address masked, and draws those two as
 * PNG images. The app's server keeps each merchant's binding to a shop account (signing it in on binding),
 * and MULTI_SYNC_ORDER turns the shop's platform orders into orders of the merchant, once each.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MeituanRoutes {
    /** Orders on one page of the platform's list. */
    static final int PAGE_SIZE = 5;
    private final AppServer server;
    private JSONObject state;
    /** Platform order to the merchant's order it became. */
    private final Map<String, String> synced = new HashMap<>();

    MeituanRoutes(AppServer server) {
        this.server = server;
        server.route("merchant/merchant/getMerchantMtToken", call -> {
            JSONObject binding = bindings().getJSONObject(call.merchant().getString("merchant_id"));
            if (binding == null) {
                throw new AppServer.ApiError(204, "未绑定美团商家账号");
            }
            if (binding.getString("expireTime").compareTo(OrderRoutes.now()) < 0) {
                throw new AppServer.ApiError(205, "美团商家授权已过期");
            }
            return binding;
        });
        server.route("merchant/merchant/updateMerchantMtToken", this::bind);
        server.route("merchant/merchant/cancelMerchantMtToken", call -> {
            bindings().remove(call.merchant().getString("merchant_id"));
            return null;
        });
        server.route("merchant/meituanOrder/multiSyncOrder", this::sync);
        server.route("v2/order/receive/processed/r/query", this::processed);
        server.route("v2/order/history/r/getImageString", this::images);
        server.route("help/meituan", call -> new AppServer.Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\">"
                + "<title>绑定商户参数</title></head><body><ol><li>在电脑上登录美团商家后台。</li>"
                + "<li>在浏览器的 Cookie 中找到 acctId、token、wmPoiId 三项。</li>"
                + "<li>联系配送团队，将三项参数填入商户的接单设置。</li></ol></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    void reset() {
        state = AppServer.seed("meituan.json");
        synced.clear();
    }

    /** Merchant id to its binding (token, wmPoiId, acctId, shopName, expireTime, platType), as stored. */
    public JSONObject bindings() {
        return state.getJSONObject("bindings");
    }

    /** Binds the merchant to the shop account its login and password name: the platform signs it in anew. */
    private Object bind(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject account = null;
        for (Object each : state.getJSONArray("accounts")) {
            if (((JSONObject) each).getString("account").equals(call.param("account"))) {
                account = (JSONObject) each;
            }
        }
        if (account == null || !account.getString("password").equals(call.param("password"))) {
            throw new AppServer.ApiError(400, "商家账号或密码错误");
        }
        account.put("token", UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        String expireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        // "2": bound by account and password, so the platform masks the customers' phones and addresses
        bindings().put(merchant.getString("merchant_id"), new JSONObject(true)
                .fluentPut("token", account.getString("token"))
                .fluentPut("wmPoiId", account.getString("wmPoiId"))
                .fluentPut("acctId", account.getString("acctId"))
                .fluentPut("shopName", account.getString("shopName"))
                .fluentPut("expireTime", expireTime)
                .fluentPut("platType", "2"));
        return null;
    }

    /** The shop account the request's cookie signs in, or null. */
    private JSONObject shop(AppServer.Call call) {
        String cookie = call.headers.getFirst("Cookie");
        for (Object each : state.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) each;
            if (cookie != null && !account.getString("token").isEmpty()
                    && cookie.contains("acctId=" + account.getString("acctId") + ";")
                    && cookie.contains("token=" + account.getString("token") + ";")
                    && cookie.contains("wmPoiId=" + account.getString("wmPoiId") + ";")) {
                return account;
            }
        }
        return null;
    }

    private static AppServer.Raw platform(JSONObject answer) {
        return new AppServer.Raw("application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static AppServer.Raw signedOut() {
        return platform(new JSONObject(true).fluentPut("code", 1001).fluentPut("msg", "登录已失效，请重新登录"));
    }

    /** One page of the shop's processed orders, newest first; nextLabel is where the next page starts, empty after the last. */
    private Object processed(AppServer.Call call) {
        JSONObject shop = shop(call);
        if (shop == null) {
            return signedOut();
        }
        JSONArray orders = shop.getJSONArray("orders");
        int start = call.param("nextLabel").isEmpty() ? 0 : Integer.parseInt(call.param("nextLabel"));
        int end = Math.min(start + PAGE_SIZE, orders.size());
        JSONArray page = new JSONArray();
        for (int i = start; i < end; i++) {
            JSONObject order = (JSONObject) orders.getJSONObject(i).clone();
            order.remove("phone");
            order.remove("address");
            order.put("recipient_bindedPhone", "");
            order.put("recipient_address", "");
            page.add(order);
        }
        return platform(new JSONObject(true).fluentPut("code", 0).fluentPut("wmOrderList", page)
                .fluentPut("nextLabel", end < orders.size() ? String.valueOf(end) : ""));
    }

    /** The masked phone and address of the asked orders of the shop, as PNG data URIs. */
    private Object images(AppServer.Call call) {
        JSONObject shop = shop(call);
        if (shop == null) {
            return signedOut();
        }
        JSONObject data = new JSONObject(true);
        for (Object info : JSON.parseArray(call.param("orderInfos"))) {
            JSONObject order = order(shop, ((JSONObject) info).getString("wmOrderViewId"));
            if (order != null) {
                data.put(order.getString("wm_order_id_view_str"), new JSONObject(true)
                        .fluentPut("recipient_phone", png(order.getString("phone")))
                        .fluentPut("recipient_address", png(order.getString("address"))));
            }
        }
        return platform(new JSONObject(true).fluentPut("code", 0).fluentPut("data", data));
    }

    private static JSONObject order(JSONObject shop, String viewId) {
        for (Object order : shop.getJSONArray("orders")) {
            if (((JSONObject) order).getString("wm_order_id_view_str").equals(viewId)) {
                return (JSONObject) order;
            }
        }
        return null;
    }

    /** Each sent platform order becomes an order of the merchant (待发单), priced by its distance; one result each, in order. */
    private Object sync(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject binding = bindings().getJSONObject(merchant.getString("merchant_id"));
        if (binding == null) {
            throw new AppServer.ApiError(400, "请先绑定美团商家账号");
        }
        JSONObject shop = null;
        for (Object each : state.getJSONArray("accounts")) {
            if (((JSONObject) each).getString("acctId").equals(binding.getString("acctId"))) {
                shop = (JSONObject) each;
            }
        }
        JSONArray results = new JSONArray();
        for (Object sent : JSON.parseArray(call.required("orders", "请选择订单"))) {
            JSONObject order = order(shop, ((JSONObject) sent).getString("wm_order_id_view_str"));
            JSONObject result = new JSONObject(true);
            if (order == null) {
                result.fluentPut("code", 400).fluentPut("message", "订单不存在");
            } else if (synced.containsKey(order.getString("wm_order_id_view_str"))) {
                result.fluentPut("code", 400).fluentPut("message", "#" + order.getString("num") + "已发单");
            } else {
                JSONObject fee = Pricing.calc(order.getDoubleValue("distance"), 0);
                JSONObject created = server.orders.add(merchant, new JSONObject(true)
                        .fluentPut("get_name", merchant.getString("merchant_name"))
                        .fluentPut("get_tel", merchant.getString("tel"))
                        .fluentPut("get_address", merchant.getString("address"))
                        .fluentPut("get_tag", merchant.getString("tag"))
                        .fluentPut("customer_name", order.getString("recipient_name"))
                        .fluentPut("customer_tel", order.getString("phone"))
                        .fluentPut("customer_address", order.getString("address"))
                        .fluentPut("customer_tag", "")
                        .fluentPut("distance", fee.getString("distance"))
                        .fluentPut("merchant_pay_fee", fee.getString("pay_fee"))
                        .fluentPut("fee_detail", fee.getJSONArray("pay_fee_detail"))
                        .fluentPut("pay_type", "3")
                        .fluentPut("order_price", order.getString("total"))
                        .fluentPut("pay_status", "0")
                        .fluentPut("arrive_times", "0")
                        .fluentPut("order_from", "美团")
                        .fluentPut("order_mark", order.getString("num"))
                        .fluentPut("order_note", order.getString("orderCopyContent")));
                synced.put(order.getString("wm_order_id_view_str"), created.getString("order_id"));
                result.fluentPut("code", 200).fluentPut("message", "发单成功").fluentPut("order_id", created.getString("order_id"));
            }
            results.add(result);
        }
        return results;
    }

    /**
     * A font with Chinese glyphs and Latin digits (the fonts this machine's JDK finds have no Chinese): Noto Sans
     * CJK, which Robolectric's native runtime (nativeruntime-dist-compat, on the test class path) carries for
     * Android's text.
     */
    private static Font chinese;

    private static synchronized Font chinese() {
        if (chinese == null) {
            try (java.io.InputStream in = MeituanRoutes.class.getClassLoader().getResourceAsStream("fonts/NotoSansCJK-Regular.ttc")) {
                // the collection's third face is the simplified Chinese one (SC)
                chinese = Font.createFonts(in)[2].deriveFont(Font.PLAIN, 16f);
            } catch (java.awt.FontFormatException | java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return chinese;
    }

    /** The text drawn on a PNG, as the data URI the platform sends. */
    private static String png(String text) {
        BufferedImage image = new BufferedImage(12 + 17 * text.length(), 26, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(new Color(0x333333));
        g.setFont(chinese());
        g.drawString(text, 6, 19);
        g.dispose();
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(AuthRoutes.png(image));
    }
}
