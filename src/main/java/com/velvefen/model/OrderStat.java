/*
 * Holds four order counts as strings, one per stage named by its field, with plain getters and
 * setters and no totals or checks.
 */
package com.velvefen.model;

public class OrderStat {
    /**
     * Counts are text, so adding "2" and "3" to get 5 needs parsing, and an unset count is null,
     * not 0.
     */
    private String wait_send_count;
    private String wait_get_count;
    private String wait_take_count;
    private String send_count;

    public String getWait_send_count() {
        return wait_send_count;
    }

    public void setWait_send_count(String wait_send_count) {
        this.wait_send_count = wait_send_count;
    }

    public String getWait_get_count() {
        return wait_get_count;
    }

    public void setWait_get_count(String wait_get_count) {
        this.wait_get_count = wait_get_count;
    }

    public String getWait_take_count() {
        return wait_take_count;
    }

    public void setWait_take_count(String wait_take_count) {
        this.wait_take_count = wait_take_count;
    }

    public String getSend_count() {
        return send_count;
    }

    public void setSend_count(String send_count) {
        this.send_count = send_count;
    }
}
