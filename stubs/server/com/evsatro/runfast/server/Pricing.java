/*
 * Server replacement (see AppServer): the team's price rule (pricing.json) and the fee it gives for a
 * distance and a weight, in the forms the app reads: pay_fee, pay_fee_detail, calc_desc.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

public class Pricing {
    private static final JSONObject rule = AppServer.seed("pricing.json");

    /** The fee for km kilometres and kg kilograms: the base fee, then each started km and kg over the base. */
    public static JSONObject calc(double km, double kg) {
        BigDecimal baseFee = rule.getBigDecimal("base_fee");
        long extraKm = Math.max(0, (long) Math.ceil(km - rule.getDoubleValue("base_km")));
        long extraKg = Math.max(0, (long) Math.ceil(kg - rule.getDoubleValue("base_kg")));
        BigDecimal kmFee = rule.getBigDecimal("per_km_fee").multiply(BigDecimal.valueOf(extraKm));
        BigDecimal kgFee = rule.getBigDecimal("per_kg_fee").multiply(BigDecimal.valueOf(extraKg));
        JSONArray details = new JSONArray();
        details.add(detail("基础配送费", rule.getString("base_km") + "公里内", baseFee));
        if (extraKm > 0) {
            details.add(detail("距离附加费", "超出" + extraKm + "公里", kmFee));
        }
        if (extraKg > 0) {
            details.add(detail("重量附加费", "超重" + extraKg + "公斤", kgFee));
        }
        return new JSONObject(true)
                .fluentPut("pay_fee", baseFee.add(kmFee).add(kgFee).setScale(2).toPlainString())
                .fluentPut("distance", String.valueOf(km))
                .fluentPut("pay_fee_detail", details)
                .fluentPut("calc_desc", describe());
    }

    /** The rule in words, one entry per fee type. */
    public static JSONArray describe() {
        JSONArray desc = new JSONArray();
        desc.add(new JSONObject(true).fluentPut("type_desc", "基础配送费").fluentPut("detail",
                new JSONArray().fluentAdd(rule.getString("base_km") + "公里内" + rule.getString("base_fee") + "元")));
        desc.add(new JSONObject(true).fluentPut("type_desc", "距离附加费").fluentPut("detail",
                new JSONArray().fluentAdd("超过" + rule.getString("base_km") + "公里，每公里加收" + rule.getString("per_km_fee")
                        + "元，不足1公里按1公里计")));
        desc.add(new JSONObject(true).fluentPut("type_desc", "重量附加费").fluentPut("detail",
                new JSONArray().fluentAdd("超过" + rule.getString("base_kg") + "公斤，每公斤加收" + rule.getString("per_kg_fee") + "元")));
        return desc;
    }

    private static JSONObject detail(String type, String desc, BigDecimal money) {
        return new JSONObject(true).fluentPut("type_desc", type).fluentPut("name", type).fluentPut("desc", desc)
                .fluentPut("money", money.setScale(2).toPlainString());
    }
}
