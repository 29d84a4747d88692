/*
 * Holds one order with its ids and numbers, pickup (get_) and customer details, fees and payment
 * state, timing fields, photos, item lines, the assigned courier, and an abnormal_status with
 * old_/new_ fee pairs and a list of Abnormal_order_log entries. It implements Serializable, so
 * writing an Order also writes its nested Courier and OrderContentArr objects and every list
 * element. Apart from isSelected, which starts false, each field holds whatever its setter was
 * last given, and reads as null, 0 or 0L until set.
 */
package com.velvefen.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an Order writes every non-transient field, including the lists and nested objects
 * below. Every element type in those lists must therefore be serializable, or writing fails with
 * NotSerializableException.
 */
public class Order implements Serializable {
    private String order_id;
    private String order_mark;
    private String order_from;
    private String order_type;
    private String get_name;
    private String get_address;
    private String get_tag;
    private String get_tel;
    private String customer_name;
    private String customer_address;
    private String customer_tag;
    private String customer_tel;
    /**
     * distance, merchant_pay_fee, order_price and the other money fields are strings. Any
     * arithmetic needs parsing, and null or blank values are left to the caller.
     */
    private String distance;
    private String merchant_pay_fee;
    private String pay_type;
    private String order_price;
    private String pay_status;
    private String status;
    /**
     * courier is null until set, so a caller reading getCourier().getCourier_name() must check
     * getCourier() for null first.
     */
    private Courier courier;
    /**
     * out_time_type and out_times are primitives, so an Order built without them reports 0 and 0L
     * rather than null. out_times is a long and can hold values beyond int range.
     */
    private int out_time_type;
    private long out_times;
    /**
     * The list setters store the caller's reference, not a copy. Later changes to that list show
     * through the getter, and a null list stays null.
     */
    private List<FeeDetail> fee_detail;
    private List<OrderContentArr> order_content_arr;
    private String custom;
    private String order_photo;
    private String send_time_desc;//配送时间
    private String update_time;

    private String trade_no;
    private String order_time;
    private String order_no;
    private String order_note;//备注
    private String order_content;
    /**
     * arrive_times is kept as a string, so incrementing it means parsing, adding and formatting
     * the value back; for example, "2" becomes "3".
     */
    private String arrive_times;//已到店次数
    /**
     * photos is a list kept alongside the single order_photo string. The two are independent, and
     * neither setter updates the other.
     */
    private List<String> photos;
    private String need_calc_status;
    private String team_id;
    /**
     * isSelected is the only field with an explicit initializer, so it starts false. Its accessors
     * are isSelected() and setSelected(), which means bean-style tools see a property named
     * selected while field-based tools see isSelected.
     */
    private boolean isSelected = false;

    /**
     * abnormal_status and the old_/new_ fee pairs below are separate from the log list. Setting
     * them never adds or changes an Abnormal_order_log entry, and editing the list never updates
     * them.
     */
    private List<Abnormal_order_log> abnormal_order_log;
    private String abnormal_status;
    private String old_pay_fee;
    private String new_pay_fee;
    private String old_merchant_pay_fee;
    private String new_merchant_pay_fee;
    /**
     * is_deduct defaults to 0, like its counterpart in Abnormal_order_log, and any int is
     * accepted.
     */
    private int is_deduct;


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public String getGet_name() {
        return get_name;
    }

    public void setGet_name(String get_name) {
        this.get_name = get_name;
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

    public String getGet_tel() {
        return get_tel;
    }

    public void setGet_tel(String get_tel) {
        this.get_tel = get_tel;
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

    public String getCustomer_tel() {
        return customer_tel;
    }

    public void setCustomer_tel(String customer_tel) {
        this.customer_tel = customer_tel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMerchant_pay_fee() {
        return merchant_pay_fee;
    }

    public void setMerchant_pay_fee(String merchant_pay_fee) {
        this.merchant_pay_fee = merchant_pay_fee;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getOrder_price() {
        return order_price;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public String getPay_status() {
        return pay_status;
    }

    public void setPay_status(String pay_status) {
        this.pay_status = pay_status;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Courier getCourier() {
        return courier;
    }

    public void setCourier(Courier courier) {
        this.courier = courier;
    }

    public int getOut_time_type() {
        return out_time_type;
    }

    public void setOut_time_type(int out_time_type) {
        this.out_time_type = out_time_type;
    }

    public long getOut_times() {
        return out_times;
    }

    public void setOut_times(long out_times) {
        this.out_times = out_times;
    }

    public List<FeeDetail> getFee_detail() {
        return fee_detail;
    }

    public void setFee_detail(List<FeeDetail> fee_detail) {
        this.fee_detail = fee_detail;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getOrder_photo() {
        return order_photo;
    }

    public void setOrder_photo(String order_photo) {
        this.order_photo = order_photo;
    }

    public String getSend_time_desc() {
        return send_time_desc;
    }

    public void setSend_time_desc(String send_time_desc) {
        this.send_time_desc = send_time_desc;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_note() {
        return order_note;
    }

    public void setOrder_note(String order_note) {
        this.order_note = order_note;
    }

    public String getOrder_content() {
        return order_content;
    }

    public void setOrder_content(String order_content) {
        this.order_content = order_content;
    }

    public String getArrive_times() {
        return arrive_times;
    }

    public void setArrive_times(String arrive_times) {
        this.arrive_times = arrive_times;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getNeed_calc_status() {
        return need_calc_status;
    }

    public void setNeed_calc_status(String need_calc_status) {
        this.need_calc_status = need_calc_status;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * This sets the same flag that isSelected() returns; no other field or method in Order reads
     * it.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public List<Abnormal_order_log> getAbnormal_order_log() {
        return abnormal_order_log;
    }

    public void setAbnormal_order_log(List<Abnormal_order_log> abnormal_order_log) {
        this.abnormal_order_log = abnormal_order_log;
    }

    public String getAbnormal_status() {
        return abnormal_status;
    }

    public void setAbnormal_status(String abnormal_status) {
        this.abnormal_status = abnormal_status;
    }

    public String getOld_pay_fee() {
        return old_pay_fee;
    }

    public void setOld_pay_fee(String old_pay_fee) {
        this.old_pay_fee = old_pay_fee;
    }

    public String getNew_pay_fee() {
        return new_pay_fee;
    }

    public void setNew_pay_fee(String new_pay_fee) {
        this.new_pay_fee = new_pay_fee;
    }

    public String getOld_merchant_pay_fee() {
        return old_merchant_pay_fee;
    }

    public void setOld_merchant_pay_fee(String old_merchant_pay_fee) {
        this.old_merchant_pay_fee = old_merchant_pay_fee;
    }

    public String getNew_merchant_pay_fee() {
        return new_merchant_pay_fee;
    }

    public void setNew_merchant_pay_fee(String new_merchant_pay_fee) {
        this.new_merchant_pay_fee = new_merchant_pay_fee;
    }

    public int getIs_deduct() {
        return is_deduct;
    }

    public void setIs_deduct(int is_deduct) {
        this.is_deduct = is_deduct;
    }

    public List<OrderContentArr> getOrder_content_arr() {
        return order_content_arr;
    }

    public void setOrder_content_arr(List<OrderContentArr> order_content_arr) {
        this.order_content_arr = order_content_arr;
    }

    /**
     * Courier is a non-static inner class, so each instance holds a hidden reference to an
     * enclosing Order. Creating one needs an existing Order, as in order.new Courier(), and
     * serializing a Courier also writes that Order.
     */
    public class Courier implements Serializable {
        private String courier_id;
        private String courier_name;
        private String courier_tel;

        public String getCourier_id() {
            return courier_id;
        }

        public void setCourier_id(String courier_id) {
            this.courier_id = courier_id;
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
    }

    /**
     * OrderContentArr is one item line with name, price and quantity as strings. Like Courier, it
     * is a non-static inner class tied to an enclosing Order, so the same construction and
     * serialization rules apply.
     */
    public class OrderContentArr implements Serializable {
        private String name;
        private String price;
        /**
         * price and quantity are text, so a line total needs both parsed first. For example, price
         * "2.50" and quantity "3" give 7.50 once converted and multiplied.
         */
        private String quantity;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getQuantity() {
            return quantity;
        }

        public void setQuantity(String quantity) {
            this.quantity = quantity;
        }
    }
}
