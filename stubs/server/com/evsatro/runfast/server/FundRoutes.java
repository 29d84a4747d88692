/*
 * Server replacement (see AppServer): each merchant's reserve balance, its ledger and its coupons. Ledger types as
 * the app names them: 1 团队充值, 2 团队扣减, 3 撤销返还, 4 发单扣减, 5 小费扣减, 6 在线充值.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

public class FundRoutes {
    private final AppServer server;
    private JSONObject state;

    FundRoutes(AppServer server) {
        this.server = server;
    }

    void reset() {
        state = AppServer.seed("fund.json");
    }

    public BigDecimal balance(JSONObject merchant) {
        return new BigDecimal(state.getJSONObject("balances").getString(merchant.getString("merchant_id")));
    }

    /** The merchant's ledger, newest last. */
    public JSONArray ledger() {
        return state.getJSONArray("logs");
    }

    /** The merchants' coupons (status "0" unused, "1" used), as stored. */
    public JSONArray coupons() {
        return state.getJSONArray("coupons");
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
}
