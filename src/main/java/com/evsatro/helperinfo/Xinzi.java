/*
 * Holds one summary record of order counts, amounts, fees and a time range for a team and a
 * merchant, as plain String properties with getters and setters. Nothing is parsed, validated or
 * computed here: each setter stores its argument as given and each getter returns it. Numbers and
 * times therefore keep whatever text format the code that filled the object used. The class is
 * Serializable, so a filled instance can be serialized as a whole.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class Xinzi implements Serializable {


	/**
	 * Fixed at 1 so serialized copies still read back after the class is recompiled; a field added
	 * later reads as null from older data.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Ids and names are separate fields, and nothing keeps a name consistent with its id. The name
	 * accessors sit at the end of the class.
	 */
	private String team_id,team_name;
	private String merchant_id,merchant_name;
	/**
	 * Counts and money values are Strings, so callers must parse them before doing arithmetic;
	 * null means the field was never set.
	 */
	private String order_count;//下单总量
	private String  order_total;//下单总额

	private String  online_order;//在线支付下单量
	private String  online_money;//在线支付下单金额
	private String  online_total;//在线支付净收入

	private String  after_order;//餐后支付下单
	private String  after_total;//餐后支付净收入

	/**
	 * Each of the three dc_ groups carries its own count, total and fee, so code that adds up fees
	 * must read dc_online_fee, dc_fund_fee and dc_after_fee separately.
	 */
	private String  dc_online_order;//左按钮：外送在线付款量
	private String  dc_online_total;//左按钮：外送在线付款总额
	private String  dc_online_fee;//左按钮：外送在线付款配送费



	private String  dc_fund_order;//中间按钮
	private String  dc_fund_total;//中间按钮
	private String  dc_fund_fee;//中间按钮：外送资金池支付配送费

	private String  dc_after_order;//右按钮： 外送餐后付款 量
	private String  dc_after_total;//右按钮： 外送餐后付款总额
	private String  dc_after_fee;//右按钮： 外送餐后付款配送费


	private String  repeal_order;//商家取消订单，平台取消订单，用户取消订单总数
	private String  repeal_total;//商家取消订单，平台取消订单，用户取消订单总额
	private String  over_order;//已完成订单数
	private String  over_total;//已完成订单总额
	private String  over_fee;//已完成订单商家需要支付的配送费
	/**
	 * Stored as supplied. No setter recomputes it when the order, fee or cancellation fields
	 * change, so the caller must keep it consistent with them.
	 */
	private String  money;//合计要交
	/**
	 * No date format is enforced, and nothing checks that start_time comes before end_time.
	 */
	private String  start_time,end_time;//开始时间,结束时间


	/**
	 * Returns null until setId is called. The field is declared below its accessors, which Java
	 * allows.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String id;








	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getOrder_total() {
		return order_total;
	}

	public void setOrder_total(String order_total) {
		this.order_total = order_total;
	}

	public String getOnline_order() {
		return online_order;
	}

	public void setOnline_order(String online_order) {
		this.online_order = online_order;
	}

	public String getOnline_total() {
		return online_total;
	}

	public void setOnline_total(String online_total) {
		this.online_total = online_total;
	}

	public String getAfter_order() {
		return after_order;
	}

	public void setAfter_order(String after_order) {
		this.after_order = after_order;
	}

	public String getAfter_total() {
		return after_total;
	}

	public void setAfter_total(String after_total) {
		this.after_total = after_total;
	}

	public String getDc_online_order() {
		return dc_online_order;
	}

	public void setDc_online_order(String dc_online_order) {
		this.dc_online_order = dc_online_order;
	}

	public String getDc_online_total() {
		return dc_online_total;
	}

	public void setDc_online_total(String dc_online_total) {
		this.dc_online_total = dc_online_total;
	}

	public String getDc_online_fee() {
		return dc_online_fee;
	}

	public void setDc_online_fee(String dc_online_fee) {
		this.dc_online_fee = dc_online_fee;
	}

	public String getDc_fund_order() {
		return dc_fund_order;
	}

	public void setDc_fund_order(String dc_fund_order) {
		this.dc_fund_order = dc_fund_order;
	}

	public String getDc_fund_total() {
		return dc_fund_total;
	}

	public void setDc_fund_total(String dc_fund_total) {
		this.dc_fund_total = dc_fund_total;
	}

	public String getDc_fund_fee() {
		return dc_fund_fee;
	}

	public void setDc_fund_fee(String dc_fund_fee) {
		this.dc_fund_fee = dc_fund_fee;
	}

	public String getDc_after_order() {
		return dc_after_order;
	}

	public void setDc_after_order(String dc_after_order) {
		this.dc_after_order = dc_after_order;
	}

	public String getDc_after_total() {
		return dc_after_total;
	}

	public void setDc_after_total(String dc_after_total) {
		this.dc_after_total = dc_after_total;
	}

	public String getDc_after_fee() {
		return dc_after_fee;
	}

	public void setDc_after_fee(String dc_after_fee) {
		this.dc_after_fee = dc_after_fee;
	}

	public String getRepeal_order() {
		return repeal_order;
	}

	public void setRepeal_order(String repeal_order) {
		this.repeal_order = repeal_order;
	}

	public String getRepeal_total() {
		return repeal_total;
	}

	public void setRepeal_total(String repeal_total) {
		this.repeal_total = repeal_total;
	}

	public String getOver_order() {
		return over_order;
	}

	public void setOver_order(String over_order) {
		this.over_order = over_order;
	}

	public String getOver_total() {
		return over_total;
	}

	public void setOver_total(String over_total) {
		this.over_total = over_total;
	}

	public String getOver_fee() {
		return over_fee;
	}

	public void setOver_fee(String over_fee) {
		this.over_fee = over_fee;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}


	/**
	 * Returns the raw string exactly as it was set, with no conversion to a date type.
	 */
	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	/**
	 * online_money is kept apart from online_total, and the class does not relate the two.
	 */
	public String getOnline_money() {
		return online_money;
	}

	public void setOnline_money(String online_money) {
		this.online_money = online_money;
	}
}
