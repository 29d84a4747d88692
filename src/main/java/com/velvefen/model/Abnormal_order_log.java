/*
 * Carries one entry of an order's change log as plain text fields. Most fields come in old_ and
 * new_ pairs for fees, tags, addresses and distance, and they sit alongside role, desc, relate_id,
 * create_time and two contact fields. Order keeps these entries in its abnormal_order_log list.
 * Because Order is Serializable, every entry it holds must be serializable as well, which this
 * class provides. There is no logic here: each getter returns the field exactly as last set, and a
 * field never set reads as null, or 0 for is_deduct.
 */
package com.velvefen.model;

import java.io.Serializable;

public class Abnormal_order_log implements Serializable {
    private String role;
    private String desc;
    /**
     * Fee amounts are kept as strings, so nothing here checks that they are numeric. Code that
     * compares old_pay_fee with new_pay_fee must parse both and cope with null or blank values.
     */
    private String new_pay_fee;
    private String old_pay_fee;
    private String new_merchant_pay_fee;
    private String old_merchant_pay_fee;
    /**
     * Each old_/new_ pair is two independent fields. Setting one never touches the other, and
     * nothing ensures both are filled or that they differ.
     */
    private String old_customer_tag;
    private String new_customer_tag;
    private String old_get_address;
    private String new_get_address;
    private String old_get_tag;
    private String new_get_tag;
    private String old_customer_address;
    private String new_customer_address;
    /**
     * Distances are text with no unit or numeric check, so a caller computing a difference must
     * parse both before subtracting.
     */
    private String old_distance;
    private String new_distance;
    private String relate_id;
    /**
     * create_time is stored as given. There is no parsing or format check, so sorting entries by
     * it only matches time order if every producer uses the same fixed-width format.
     */
    private String create_time;
    private String contact_name;
    private String contact_tel;
    /**
     * is_deduct is the only primitive field. An entry built without setting it reports 0 rather
     * than null, and any other int is accepted unchanged.
     */
    private int is_deduct;

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRelate_id() {
        return relate_id;
    }

    public void setRelate_id(String relate_id) {
        this.relate_id = relate_id;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getNew_pay_fee() {
        return new_pay_fee;
    }

    public void setNew_pay_fee(String new_pay_fee) {
        this.new_pay_fee = new_pay_fee;
    }

    public String getOld_pay_fee() {
        return old_pay_fee;
    }

    public void setOld_pay_fee(String old_pay_fee) {
        this.old_pay_fee = old_pay_fee;
    }

    public String getNew_merchant_pay_fee() {
        return new_merchant_pay_fee;
    }

    public void setNew_merchant_pay_fee(String new_merchant_pay_fee) {
        this.new_merchant_pay_fee = new_merchant_pay_fee;
    }

    public String getOld_merchant_pay_fee() {
        return old_merchant_pay_fee;
    }

    public void setOld_merchant_pay_fee(String old_merchant_pay_fee) {
        this.old_merchant_pay_fee = old_merchant_pay_fee;
    }

    public String getNew_distance() {
        return new_distance;
    }

    public void setNew_distance(String new_distance) {
        this.new_distance = new_distance;
    }

    public String getOld_distance() {
        return old_distance;
    }

    public void setOld_distance(String old_distance) {
        this.old_distance = old_distance;
    }

    public String getNew_customer_tag() {
        return new_customer_tag;
    }

    public void setNew_customer_tag(String new_customer_tag) {
        this.new_customer_tag = new_customer_tag;
    }

    public String getOld_get_address() {
        return old_get_address;
    }

    public void setOld_get_address(String old_get_address) {
        this.old_get_address = old_get_address;
    }

    public String getNew_get_address() {
        return new_get_address;
    }

    public void setNew_get_address(String new_get_address) {
        this.new_get_address = new_get_address;
    }

    public String getOld_get_tag() {
        return old_get_tag;
    }

    public void setOld_get_tag(String old_get_tag) {
        this.old_get_tag = old_get_tag;
    }

    public String getNew_get_tag() {
        return new_get_tag;
    }

    public void setNew_get_tag(String new_get_tag) {
        this.new_get_tag = new_get_tag;
    }

    public String getOld_customer_address() {
        return old_customer_address;
    }

    public void setOld_customer_address(String old_customer_address) {
        this.old_customer_address = old_customer_address;
    }

    public String getNew_customer_address() {
        return new_customer_address;
    }

    public void setNew_customer_address(String new_customer_address) {
        this.new_customer_address = new_customer_address;
    }

    public String getOld_customer_tag() {
        return old_customer_tag;
    }

    public void setOld_customer_tag(String old_customer_tag) {
        this.old_customer_tag = old_customer_tag;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }

    public int getIs_deduct() {
        return is_deduct;
    }

    public void setIs_deduct(int is_deduct) {
        this.is_deduct = is_deduct;
    }
}
