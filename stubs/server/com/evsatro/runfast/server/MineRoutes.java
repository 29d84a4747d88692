/*
 * Server replacement (see AppServer), the mine page's endpoints: the merchant's profile and the area tree,
 * password and account-phone changes (SMS codes from AuthRoutes), account cancel, push config per
 * merchant, team notices with each merchant's read state, the store the log-service stand-in posts push
 * logs to (sls/<project>/logstores/<store>) and the address lookup (ip).
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MineRoutes {
    private final AppServer server;
    private JSONObject state;
    /** Push configs by merchant id. */
    private final Map<String, JSONObject> pushConfigs = new LinkedHashMap<>();
    /** Posted log groups by "project/logstore". */
    private final Map<String, List<JSONObject>> logGroups = new LinkedHashMap<>();

    MineRoutes(AppServer server) {
        this.server = server;
        server.route("Api/Area/getAreaInfo", call -> state.getJSONObject("areas"));
        server.route("Api/Merchant/updateMerchant", this::updateMerchant);
        server.route("merchant/merchant/modifyPassword", call -> {
            JSONObject merchant = call.merchant();
            if (!merchant.getString("password").equals(call.param("old_password"))) {
                throw new AppServer.ApiError(400, "原密码错误");
            }
            if (call.param("new_password").length() < 6) {
                throw new AppServer.ApiError(400, "新密码长度需大于6位");
            }
            merchant.put("password", call.param("new_password"));
            server.endSessions(merchant);
            return null;
        });
        server.route("Api/Auth/updateAccount", this::updateAccount);
        server.route("merchant/merchant/checkMerchantCancel", call -> checkCancel(call.merchant()));
        server.route("Merchant/Merchant/cancelMerchantAccount", call -> {
            JSONObject merchant = call.merchant();
            checkCancel(merchant);
            server.auth.merchants().remove(merchant);
            server.endSessions(merchant);
            AppServer.log("account " + merchant.getString("tel") + "@" + merchant.getString("team_id") + " cancelled");
            return null;
        });
        server.route("merchant/push/getMerchantPushConfig", call -> pushConfig(call.merchant().getString("merchant_id")));
        server.route("merchant/push/setMerchantPushConfig", call -> {
            JSONObject config = pushConfig(call.merchant().getString("merchant_id"));
            for (String key : new String[]{"tp_create_order", "order_status_change"}) {
                if (!call.param(key).matches("[01]")) {
                    throw new AppServer.ApiError(400, "参数错误");
                }
                config.put(key, call.param(key));
            }
            return null;
        });
        server.route("merchant/merchant/getMerchantNotice", call -> {
            JSONObject merchant = call.merchant();
            JSONArray list = new JSONArray();
            for (JSONObject notice : notices(merchant)) {
                JSONObject row = (JSONObject) notice.clone();
                row.remove("team_id");
                row.put("status", read(merchant).contains(notice.getString("notice_id")) ? "1" : "0");
                list.add(0, row);
            }
            return new JSONObject().fluentPut("list", list);
        });
        server.route("merchant/merchant/merchantSetNoticeStatus", call -> {
            JSONObject merchant = call.merchant();
            String id = call.required("notice_id", "请选择公告");
            if (notices(merchant).stream().noneMatch(n -> n.getString("notice_id").equals(id))) {
                throw new AppServer.ApiError(400, "公告不存在");
            }
            if (!read(merchant).contains(id)) {
                read(merchant).add(id);
            }
            return null;
        });
        server.route("merchant/merchant/readAllMsg", call -> {
            JSONObject merchant = call.merchant();
            for (JSONObject notice : notices(merchant)) {
                if (!read(merchant).contains(notice.getString("notice_id"))) {
                    read(merchant).add(notice.getString("notice_id"));
                }
            }
            return null;
        });
        server.prefixRoute("sls/", call -> {
            String store = call.path.substring("sls/".length()).replace("/logstores/", "/");
            JSONArray logs = JSON.parseArray(call.param("logs"));
            if (logs == null || logs.isEmpty()) {
                throw new AppServer.ApiError(400, "no logs");
            }
            logGroups.computeIfAbsent(store, k -> new ArrayList<>()).add(new JSONObject(true)
                    .fluentPut("topic", call.param("topic")).fluentPut("source", call.param("source"))
                    .fluentPut("logs", logs));
            return null;
        });
        server.route("ip", call -> new AppServer.Raw("text/plain", call.remoteAddress.getBytes(StandardCharsets.UTF_8)));
    }

    void reset() {
        state = AppServer.seed("mine.json");
        pushConfigs.clear();
        logGroups.clear();
    }

    /** The merchant's push config (the seed's defaults until set). */
    public JSONObject pushConfig(String merchantId) {
        return pushConfigs.computeIfAbsent(merchantId, k -> (JSONObject) state.getJSONObject("push_config").clone());
    }

    /** The log lines posted to a log store ("project/logstore"), oldest first. */
    public List<JSONObject> pushLogs(String store) {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject group : logGroups.getOrDefault(store, new ArrayList<>())) {
            lines.addAll(group.getJSONArray("logs").toJavaList(JSONObject.class));
        }
        return lines;
    }

    /** The ids of the notices a merchant has read. */
    public JSONArray read(JSONObject merchant) {
        JSONObject read = state.getJSONObject("read");
        if (!read.containsKey(merchant.getString("merchant_id"))) {
            read.put(merchant.getString("merchant_id"), new JSONArray());
        }
        return read.getJSONArray(merchant.getString("merchant_id"));
    }

    private List<JSONObject> notices(JSONObject merchant) {
        List<JSONObject> notices = new ArrayList<>();
        for (Object notice : state.getJSONArray("notices")) {
            if (((JSONObject) notice).getString("team_id").equals(merchant.getString("team_id"))) {
                notices.add((JSONObject) notice);
            }
        }
        return notices;
    }

    /** A merchant can cancel its account once no order is under way and its reserve is spent. */
    private Object checkCancel(JSONObject merchant) throws AppServer.ApiError {
        for (Object order : server.orders.orders()) {
            JSONObject o = (JSONObject) order;
            if (o.getString("merchant_id").equals(merchant.getString("merchant_id"))
                    && o.getIntValue("status") >= 1 && o.getIntValue("status") <= 5) {
                throw new AppServer.ApiError(400, "您还有未完成的订单，暂不能注销");
            }
        }
        if (server.fund.balance(merchant).signum() > 0) {
            throw new AppServer.ApiError(400, "账户余额未清零，暂不能注销");
        }
        return null;
    }

    /** The account phone moves to a new number, with the SMS code sent (type "3") to the current one. */
    private Object updateAccount(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        String code = server.auth.smsCode("3", merchant.getString("tel"));
        if (code == null || !code.equals(call.param("code"))) {
            throw new AppServer.ApiError(400, "短信验证码错误");
        }
        String tel = call.required("tel", "请输入新手机号");
        if (!tel.matches("1\\d{10}")) {
            throw new AppServer.ApiError(400, "手机号格式不正确");
        }
        for (Object other : server.auth.merchants()) {
            if (((JSONObject) other).getString("tel").equals(tel)
                    && ((JSONObject) other).getString("team_id").equals(merchant.getString("team_id"))) {
                throw new AppServer.ApiError(400, "该手机号已被使用");
            }
        }
        merchant.put("tel", tel);
        server.endSessions(merchant);
        return null;
    }

    private Object updateMerchant(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject areas = state.getJSONObject("areas");
        String province = areas.getJSONObject("province").getString(call.param("province"));
        JSONObject city = area(areas.getJSONObject("city").getJSONArray(call.param("province")), call.param("city"));
        JSONArray counties = city == null ? null : areas.getJSONObject("city").getJSONArray(city.getString("area_id"));
        JSONObject county = area(counties, call.param("area"));
        if (province == null || city == null || (counties != null && !counties.isEmpty() && county == null)) {
            throw new AppServer.ApiError(400, "请选择省市区");
        }
        merchant.put("merchant_name", call.required("merchant_name", "请填写商户名称"));
        merchant.put("contact_tel", call.required("contact_tel", "请填写联系电话"));
        merchant.put("address", call.required("address", "请选择商户地址"));
        merchant.put("tag", call.param("tag"));
        merchant.put("photo", call.param("photo"));
        merchant.put("province", call.param("province"));
        merchant.put("province_name", province);
        merchant.put("city", city.getString("area_id"));
        merchant.put("city_name", city.getString("area_name"));
        merchant.put("area", county == null ? "0" : county.getString("area_id"));
        merchant.put("area_name", county == null ? "" : county.getString("area_name"));
        return null;
    }

    private static JSONObject area(JSONArray list, String id) {
        for (Object area : list == null ? new JSONArray() : list) {
            if (((JSONObject) area).getString("area_id").equals(id)) {
                return (JSONObject) area;
            }
        }
        return null;
    }
}
