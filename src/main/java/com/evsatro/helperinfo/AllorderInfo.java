/*
 * Holds one order record as 52 String fields, each with a plain getter and setter that store and
 * return the reference with no validation, trimming or conversion. Amounts, times, status and type
 * values are kept as text, so callers must parse them and handle null, which is the value of any
 * field never set. The class is Serializable with every field non-transient, so the whole record
 * can be passed in an Intent extra or Bundle.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class AllorderInfo implements Serializable{

	/**
	 * Fixed at 1; keeping it while adding fields lets older serialized records still deserialize,
	 * with new fields left null.
	 */
	private static final long serialVersionUID = 1L;
	private String order_id;
	/**
	 * Kept as text; callers parsing it as a number must handle null and non-numeric input.
	 */
	private String order_price; // 订单金额
	private String order_content;
	/**
	 * Independent of order_note; setting one leaves the other unchanged.
	 */
	private String note; // 订单备注
	private String group_id;
	private String merchant_id;
	private String owner_id;
	private String courier_id;
	private String customer_name;
	private String customer_sex;
	private String customer_tel;
	private String customer_address;
	private String customer_tag;
	private String pay_status;
	/**
	 * Stored as text like every other amount here; no relation to merchant_pay_fee or
	 * origin_merchant_pay_fee is enforced.
	 */
	private String pay_fee;
	/**
	 * Held as an unparsed string, so no ordering or format is checked.
	 */
	private String send_time;
	/**
	 * Any string is accepted; the class does not restrict status to known values.
	 */
	private String status;
	private String merchant_file;
	private String courier_file;
	private String merchant_pay_fee;
	private String courier_name;
	private String courier_tel;
	private String platform_id;
	private String get_address;
	private String pay_type;
	private String order_type;
	private String pre_mark;
	private String tip;
	private String order_photo;
	/**
	 * Stored separately from merchant_pay_fee; changing one never updates the other.
	 */
	private String origin_merchant_pay_fee;
	private String get_name;
	private String get_tel;
	private String get_sex;
	private String get_tag;
	private String user_name;
	private String tel;
	private String order_from;
	private String order_send;
	private String team_tel;
	private String access_key;
	private String update_time;
	private String trade_no;
	/**
	 * order_id, order_number and order_no are three independent fields with no link kept between
	 * them.
	 */
	private String order_number;
	private String platform_name;
	private String order_no;
	private String team_name;
	private String team_id;
	private String group_name;
	/**
	 * Separate from note and order_mark; each has its own accessor pair.
	 */
	private String order_note;
	private String merchant_order_from;
	private String order_mark;
	/**
	 * Plain text like send_time and update_time; nothing compares or parses these times.
	 */
	private String order_time;

	public String getOrder_time() {
		return order_time;
	}

	/**
	 * Like every setter here it accepts null and overwrites the previous value.
	 */
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}

	public String getMerchant_order_from() {
		return merchant_order_from;
	}

	public void setMerchant_order_from(String merchant_order_from) {
		this.merchant_order_from = merchant_order_from;
	}

	public String getGroup_name() {
		return group_name;
	}

	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public String getOrder_send() {
		return order_send;
	}

	public void setOrder_send(String order_send) {
		this.order_send = order_send;
	}

	public String getOrder_from() {
		return order_from;
	}

	public void setOrder_from(String order_from) {
		this.order_from = order_from;
	}

	public String getOrder_no() {
		return order_no;
	}

	public void setOrder_no(String order_no) {
		this.order_no = order_no;
	}

	public String getTeam_name() {
		return team_name;
	}

	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}

	public String getTeam_tel() {
		return team_tel;
	}

	public void setTeam_tel(String team_tel) {
		this.team_tel = team_tel;
	}

	public String getCourier_name() {
		return courier_name;
	}

	public void setCourier_name(String courier_name) {
		this.courier_name = courier_name;
	}

	public String getCourier_tel() {
		return courier_tel;
	}

	public void setCourier_tel(String courier_tel) {
		this.courier_tel = courier_tel;
	}

	public String getGet_name() {
		return get_name;
	}

	public void setGet_name(String get_name) {
		this.get_name = get_name;
	}

	public String getGet_tel() {
		return get_tel;
	}

	public void setGet_tel(String get_tel) {
		this.get_tel = get_tel;
	}

	public String getGet_address() {
		return get_address;
	}

	public void setGet_address(String get_address) {
		this.get_address = get_address;
	}

	public String getGet_tag() {
		return get_tag;
	}

	public void setGet_tag(String get_tag) {
		this.get_tag = get_tag;
	}

	public String getGet_sex() {
		return get_sex;
	}

	public void setGet_sex(String get_sex) {
		this.get_sex = get_sex;
	}

	public String getOrder_id() {
		return order_id;
	}

	/**
	 * Stores the reference as given; two records with equal ids are still distinct objects, since
	 * equals is not overridden.
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_content() {
		return order_content;
	}

	public void setOrder_content(String order_content) {
		this.order_content = order_content;
	}

	public String getOrder_note() {
		return order_note;
	}

	public void setOrder_note(String order_note) {
		this.order_note = order_note;
	}

	public String getOrder_mark() {
		return order_mark;
	}

	public void setOrder_mark(String order_mark) {
		this.order_mark = order_mark;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_photo() {
		return order_photo;
	}

	public void setOrder_photo(String order_photo) {
		this.order_photo = order_photo;
	}

	public String getPlatform_id() {
		return platform_id;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public String getPlatform_name() {
		return platform_name;
	}

	public void setPlatform_name(String platform_name) {
		this.platform_name = platform_name;
	}

	public String getOrder_number() {
		return order_number;
	}

	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}

	public String getCustomer_name() {
		return customer_name;
	}

	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	public String getCustomer_sex() {
		return customer_sex;
	}

	public void setCustomer_sex(String customer_sex) {
		this.customer_sex = customer_sex;
	}

	public String getCustomer_tel() {
		return customer_tel;
	}

	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}

	public String getCustomer_address() {
		return customer_address;
	}

	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}

	public String getCustomer_tag() {
		return customer_tag;
	}

	public void setCustomer_tag(String customer_tag) {
		this.customer_tag = customer_tag;
	}

	public String getOrder_price() {
		return order_price;
	}

	/**
	 * No format check, so "12.50", an empty string or null are all stored as given.
	 */
	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_fee() {
		return pay_fee;
	}

	public void setPay_fee(String pay_fee) {
		this.pay_fee = pay_fee;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTeam_id() {
		return team_id;
	}

	public void setTeam_id(String team_id) {
		this.team_id = team_id;
	}

	public String getGroup_id() {
		return group_id;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getCourier_id() {
		return courier_id;
	}

	public void setCourier_id(String courier_id) {
		this.courier_id = courier_id;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMerchant_file() {
		return merchant_file;
	}

	public void setMerchant_file(String merchant_file) {
		this.merchant_file = merchant_file;
	}

	public String getCourier_file() {
		return courier_file;
	}

	public void setCourier_file(String courier_file) {
		this.courier_file = courier_file;
	}

	public String getAccess_key() {
		return access_key;
	}

	public void setAccess_key(String access_key) {
		this.access_key = access_key;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMerchant_pay_fee() {
		return merchant_pay_fee;
	}

	public void setMerchant_pay_fee(String merchant_pay_fee) {
		this.merchant_pay_fee = merchant_pay_fee;
	}

	public String getPre_mark() {
		return pre_mark;
	}

	public void setPre_mark(String pre_mark) {
		this.pre_mark = pre_mark;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getOrigin_merchant_pay_fee() {
		return origin_merchant_pay_fee;
	}

	public void setOrigin_merchant_pay_fee(String origin_merchant_pay_fee) {
		this.origin_merchant_pay_fee = origin_merchant_pay_fee;
	}

	/**
	 * Static accessor for the serialization id; it always returns 1 and is unrelated to any order.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
