/*
 * Stores one order record as twenty-five string fields, with a getter and setter for each. The
 * fields cover ids, source and mark, customer and site details, title, timestamps, status, courier
 * and merchant data, and content. Values pass through unchanged, so every check, parse and default
 * is left to the caller, and any field not set reads as null. The class does not implement
 * Serializable, unlike Order.
 */
package com.velvefen.model;

public class CenterOrder {
    /**
     * id, order_no, qr_id, focus_qr_id and master_order_id are separate strings. Nothing here
     * links them, so setting one never updates another, and any of them may be null independently.
     */
    private String id;
    /**
     * The field is spelled suquence, and its accessors follow that spelling as getSuquence and
     * setSuquence. Renaming it changes the property name that bean-based or field-based mappers
     * look for.
     */
    private String suquence;
    private String qr_id;
    private String order_no;
    private String order_from;
    private String order_mark;
    private String customer_name;
    private String customer_address;
    private String customer_tag;
    private String customer_tel;
    /**
     * tel, customer_tel and courier_tel are three independent phone fields. This class does not
     * choose between them, so a caller must pick one explicitly and allow for it being null.
     */
    private String tel;
    private String site_name;
    private String site_address;
    private String site_tag;
    private String title;
    /**
     * update_time and create_time are raw strings. Ordering records by them with plain string
     * comparison only matches time order when both values share the same fixed-width format;
     * otherwise they must be parsed first.
     */
    private String update_time;
    private String create_time;
    /**
     * status is free text and no set of allowed values is enforced. Any comparison must use the
     * exact strings the producer sends, and an unset status is null rather than empty.
     */
    private String status;
    private String courier_id;
    private String master_order_id;
    private String order_content;
    private String focus_qr_id;//专送ID
    /**
     * merchant_name, courier_tel and order_type have no defaults. A record built without them
     * returns null from their getters, so display code must guard each one separately.
     */
    private String merchant_name;
    private String courier_tel;
    private String order_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSuquence() {
        return suquence;
    }

    public void setSuquence(String suquence) {
        this.suquence = suquence;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCourier_tel() {
        return courier_tel;
    }

    public void setCourier_tel(String courier_tel) {
        this.courier_tel = courier_tel;
    }

    public String getSite_address() {
        return site_address;
    }

    public void setSite_address(String site_address) {
        this.site_address = site_address;
    }

    public String getSite_tag() {
        return site_tag;
    }

    public void setSite_tag(String site_tag) {
        this.site_tag = site_tag;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getQr_id() {
        return qr_id;
    }

    public void setQr_id(String qr_id) {
        this.qr_id = qr_id;
    }

    public String getOrder_content() {
        return order_content;
    }

    public void setOrder_content(String order_content) {
        this.order_content = order_content;
    }

    public String getOrder_mark() {
        return order_mark;
    }

    public void setOrder_mark(String order_mark) {
        this.order_mark = order_mark;
    }

    public String getOrder_from() {
        return order_from;
    }

    public void setOrder_from(String order_from) {
        this.order_from = order_from;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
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

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getCustomer_tel() {
        return customer_tel;
    }

    public void setCustomer_tel(String customer_tel) {
        this.customer_tel = customer_tel;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getMaster_order_id() {
        return master_order_id;
    }

    public void setMaster_order_id(String master_order_id) {
        this.master_order_id = master_order_id;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public String getFocus_qr_id() {
        return focus_qr_id;
    }

    public void setFocus_qr_id(String focus_qr_id) {
        this.focus_qr_id = focus_qr_id;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }
}
