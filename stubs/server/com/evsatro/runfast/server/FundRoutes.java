/*
 * Server replacement (see AppServer): each merchant's reserve balance, its ledger and its coupons; the teams'
 * recharge plans (plans.json) and online payment. Ledger types as the app names them: 1 团队充值, 2 团队扣减,
 * 3 撤销返还, 4 发单扣减, 5 小费扣减, 6 在线充值. Coupons: status "0" unused, "1" used, usable until their
 * expire_date; type "1" given by the team, "2" given with a recharge plan (a coupon without a type is the team's).
 *
 * Payment is the billing stand-in: GET_APP_PAY_URL opens a pay log and hands out a plain page on this server;
 * the log stays unpaid (-1) until a test calls markPaid, which credits the balance and the plan's coupons.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FundRoutes {
    private static final String[] TYPES = {"", "团队充值", "团队扣减", "撤销返还", "发单扣减", "小费扣减", "在线充值"};

    private final AppServer server;
    private JSONObject state;
    private JSONObject plans;
    private final JSONArray payLogs = new JSONArray();

    FundRoutes(AppServer server) {
        this.server = server;
        server.route("merchant/fund/getBalance", call -> {
            JSONObject merchant = call.merchant();
            JSONArray discounts = new JSONArray();
            for (JSONObject plan : plans(merchant)) {
                discounts.add(new JSONObject(true).fluentPut("money", plan.getString("money"))
                        .fluentPut("value", plan.getString("value")));
            }
            return new JSONObject(true)
                    .fluentPut("balance", balance(merchant).toPlainString())
                    .fluentPut("min_fund_money", minimum(merchant).toPlainString())
                    .fluentPut("fund_money_discount", discounts.toJSONString());
        });
        server.route("merchant/fund/getLogs", this::logs);
        server.route("merchant/fund/getFundCases", call -> plans(call.merchant()));
        server.route("merchant/fund/getFundCase", call -> plan(call.merchant(), call.param("case_id")));
        server.route("merchant/MerchantCoupon/getCouponsNew", call -> {
            JSONObject merchant = call.merchant();
            List<Object> mine = new ArrayList<>();
            for (Object coupon : coupons()) {
                JSONObject c = (JSONObject) coupon;
                String type = c.getString("type") == null ? "1" : c.getString("type");
                if (c.getString("merchant_id").equals(merchant.getString("merchant_id")) && usable(c)
                        && type.equals(call.param("type"))) {
                    mine.add(c);
                }
            }
            return new JSONObject(true).fluentPut("list", page(mine, call)).fluentPut("total", mine.size());
        });
        server.route("merchant/fund/getAppPayUrl", this::payUrl);
        server.route("merchant/pay/checkPayLogStatus", call -> new JSONObject()
                .fluentPut("status", payLog(call.merchant(), call.param("log_id")).getString("status")));
        server.route("merchant/pay/page", call -> {
            JSONObject log = payLog(call.param("log_id"));
            String body = log == null ? "支付记录不存在" : "<h3>储备金充值</h3><p>金额：￥" + log.getString("price")
                    + "</p><p>支付方式：" + ("2".equals(log.getString("pay_type")) ? "支付宝" : "微信支付")
                    + "</p><p>" + ("-1".equals(log.getString("status")) ? "待支付" : "已支付") + "</p>";
            return new AppServer.Raw("text/html; charset=utf-8",
                    ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
        });
    }

    void reset() {
        state = AppServer.seed("fund.json");
        plans = AppServer.seed("plans.json");
        payLogs.clear();
    }

    /** The merchant's reserve balance: 0.00 until its first reserve row (a new merchant has none). */
    public BigDecimal balance(JSONObject merchant) {
        return new BigDecimal(state.getJSONObject("balances").getOrDefault(merchant.getString("merchant_id"), "0.00").toString());
    }

    /** The merchant's ledger, newest last. */
    public JSONArray ledger() {
        return state.getJSONArray("logs");
    }

    /** The merchants' coupons (status "0" unused, "1" used), as stored. */
    public JSONArray coupons() {
        return state.getJSONArray("coupons");
    }

    /** A coupon still to be used: unused, and its last day (if it names one) not past. */
    static boolean usable(JSONObject coupon) {
        String expire = coupon.getString("expire_date");
        return "0".equals(coupon.getString("status")) && (expire == null || expire.compareTo(LocalDate.now().toString()) >= 0);
    }

    /** Moves the merchant's balance by amount (negative spends) and writes a ledger row of that type. */
    public void change(JSONObject merchant, BigDecimal amount, String type, String remark) {
        BigDecimal balance = balance(merchant).add(amount).setScale(2, BigDecimal.ROUND_HALF_UP);
        state.getJSONObject("balances").put(merchant.getString("merchant_id"), balance.toPlainString());
        ledger().add(new JSONObject(true)
                .fluentPut("merchant_id", merchant.getString("merchant_id"))
                .fluentPut("type", type)
                .fluentPut("money", amount.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue())
                .fluentPut("balance", balance.toPlainString())
                .fluentPut("create_time", OrderRoutes.now())
                .fluentPut("backups", remark));
    }

    /** The pay logs opened so far, oldest first. */
    public JSONArray payLogs() {
        return payLogs;
    }

    /**
     * What the payment provider would report: the log is paid. Credits the price and the plan's bonus to the
     * balance (one 在线充值 ledger row) and gives the plan's coupons. Only a test calls this.
     */
    public void markPaid(String logId) {
        JSONObject log = payLog(logId);
        if (log == null || !"-1".equals(log.getString("status"))) {
            throw new IllegalStateException("no unpaid pay log " + logId);
        }
        log.put("status", "1");
        JSONObject merchant = null;
        for (Object m : server.auth.merchants()) {
            if (((JSONObject) m).getString("merchant_id").equals(log.getString("merchant_id"))) {
                merchant = (JSONObject) m;
            }
        }
        BigDecimal price = new BigDecimal(log.getString("price"));
        JSONObject plan = log.getJSONObject("plan");
        BigDecimal bonus = plan == null ? BigDecimal.ZERO : new BigDecimal(plan.getString("value"));
        change(merchant, price.add(bonus), "6", "在线充值￥" + price.toPlainString()
                + (bonus.signum() > 0 ? "，赠送￥" + bonus.toPlainString() : ""));
        if (plan == null) {
            return;
        }
        int n = 0;
        for (Object temp : plan.getJSONArray("coupon_temps")) {
            JSONObject t = (JSONObject) temp;
            LocalDate expire = LocalDate.now().plusDays(t.getIntValue("days"));
            for (int i = 0; i < t.getIntValue("num"); i++) {
                coupons().add(new JSONObject(true).fluentPut("log_id", "p" + logId + "-" + ++n)
                        .fluentPut("merchant_id", merchant.getString("merchant_id")).fluentPut("type", "2")
                        .fluentPut("title", t.getString("title")).fluentPut("amount", t.getString("amount"))
                        .fluentPut("min_fee", t.getString("min_fee")).fluentPut("max_amount_desc", t.getString("max_amount_desc"))
                        .fluentPut("time_desc", t.getString("time_desc")).fluentPut("expire_desc", expire + "到期")
                        .fluentPut("expire_date", expire.toString()).fluentPut("num", "1").fluentPut("status", "0"));
            }
        }
    }

    private BigDecimal minimum(JSONObject merchant) {
        JSONObject team = plans.getJSONObject("teams").getJSONObject(merchant.getString("team_id"));
        return new BigDecimal(team == null ? "0" : team.getString("min_fund_money"));
    }

    /** The recharge plans of the merchant's team. */
    private List<JSONObject> plans(JSONObject merchant) {
        List<JSONObject> found = new ArrayList<>();
        for (Object plan : plans.getJSONArray("plans")) {
            if (((JSONObject) plan).getString("team_id").equals(merchant.getString("team_id"))) {
                found.add((JSONObject) plan);
            }
        }
        return found;
    }

    private JSONObject plan(JSONObject merchant, String caseId) throws AppServer.ApiError {
        for (JSONObject plan : plans(merchant)) {
            if (plan.getString("case_id").equals(caseId)) {
                return plan;
            }
        }
        throw new AppServer.ApiError(400, "充值方案不存在");
    }

    /** The ledger rows of the merchant, newest first, filtered by type ("0" all, "-1" others) and dates. */
    private Object logs(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        String type = call.param("type").isEmpty() ? "0" : call.param("type");
        DateTimeFormatter picked = DateTimeFormatter.ofPattern("yyyy-M-d");
        LocalDate start = call.param("start_date").isEmpty() ? LocalDate.MIN : LocalDate.parse(call.param("start_date"), picked);
        LocalDate end = call.param("end_date").isEmpty() ? LocalDate.MAX : LocalDate.parse(call.param("end_date"), picked);
        List<Object> rows = new ArrayList<>();
        for (Object row : ledger()) {
            JSONObject r = (JSONObject) row;
            int known = r.getString("type").matches("[1-6]") ? Integer.parseInt(r.getString("type")) : 0;
            LocalDate day = LocalDate.parse(r.getString("create_time").substring(0, 10));
            boolean typeFits = type.equals("0") || type.equals(r.getString("type")) || type.equals("-1") && known == 0;
            if (r.getString("merchant_id").equals(merchant.getString("merchant_id")) && typeFits
                    && !day.isBefore(start) && !day.isAfter(end)) {
                JSONObject view = (JSONObject) r.clone();
                view.put("type_desc", known == 0 ? "其他" : TYPES[known]);
                rows.add(view);
            }
        }
        Collections.reverse(rows);
        return page(rows, call);
    }

    private static JSONArray page(List<Object> rows, AppServer.Call call) {
        int page = Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page"));
        int size = Integer.parseInt(call.param("size").isEmpty() ? "10" : call.param("size"));
        JSONArray result = new JSONArray();
        result.addAll(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
        return result;
    }

    /** Opens an unpaid pay log for a recharge of price and returns the page that takes the payment. */
    private Object payUrl(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        if ("0".equals(server.auth.team(merchant.getString("team_id")).getString("payment_type"))) {
            throw new AppServer.ApiError(400, "团队未开启在线支付");
        }
        BigDecimal price;
        try {
            price = new BigDecimal(call.required("price", "请输入充值金额"));
        } catch (NumberFormatException e) {
            throw new AppServer.ApiError(400, "充值金额有误");
        }
        if (price.signum() <= 0 || price.compareTo(minimum(merchant)) < 0) {
            throw new AppServer.ApiError(400, "充值金额不可低于" + minimum(merchant).toPlainString() + "元");
        }
        JSONObject plan = null;
        for (JSONObject p : plans(merchant)) {
            if (new BigDecimal(p.getString("money")).compareTo(price) == 0) {
                plan = p;
            }
        }
        String logId = String.valueOf(9001 + payLogs.size());
        payLogs.add(new JSONObject(true).fluentPut("log_id", logId)
                .fluentPut("merchant_id", merchant.getString("merchant_id")).fluentPut("price", price.toPlainString())
                .fluentPut("pay_type", call.param("pay_type").isEmpty() ? "1" : call.param("pay_type"))
                .fluentPut("plan", plan).fluentPut("status", "-1").fluentPut("create_time", OrderRoutes.now()));
        return new JSONObject(true).fluentPut("pay_url", AppServer.BASE_URL + "merchant/pay/page?log_id=" + logId)
                .fluentPut("log_id", logId);
    }

    private JSONObject payLog(String logId) {
        for (Object log : payLogs) {
            if (((JSONObject) log).getString("log_id").equals(logId)) {
                return (JSONObject) log;
            }
        }
        return null;
    }

    /** The merchant's own pay log. */
    private JSONObject payLog(JSONObject merchant, String logId) throws AppServer.ApiError {
        JSONObject log = payLog(logId);
        if (log == null || !log.getString("merchant_id").equals(merchant.getString("merchant_id"))) {
            throw new AppServer.ApiError(400, "支付记录不存在");
        }
        return log;
    }
}
