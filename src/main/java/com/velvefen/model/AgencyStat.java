/*
 * A plain bean for one courier's cash-on-delivery row. Each of the four fields is a String with a
 * getter and setter, so the total stays text until a caller parses it for any sum or comparison.
 */
package com.velvefen.model;

/**
 * A courier's cash-on-delivery total for a date range (what the merchant collects from him offline).
 */
public class AgencyStat {
    private String courier_id;
    private String courier_name;
    private String courier_tel;
    /**
     * Kept exactly as given. Formatting it with CommonUtils.subZeroAndDot turns "120.50" into
     * "120.5".
     */
    private String total;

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

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
