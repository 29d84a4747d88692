/*
 * Holds one fund record as text fields with plain getters and setters. Amounts and counts such as
 * money, value and coupon_num are kept as strings rather than numbers, so any arithmetic on them
 * needs parsing first.
 */
package com.velvefen.model;

public class FundCase {

    /**
     * Field and accessor names keep the snake_case spelling, so a bean-based JSON mapper sees the
     * same keys; for example, getCase_id and setCase_id map to "case_id".
     */
    private String case_id;
    private String team_id;
    private String give_type;
    private String money;
    private String value;
    private String activity_id;
    private String update_time;
    private String coupon_num;
    private String coupon_desc;

    public String getCase_id() {
        return case_id;
    }

    public void setCase_id(String case_id) {
        this.case_id = case_id;
    }

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getGive_type() {
        return give_type;
    }

    public void setGive_type(String give_type) {
        this.give_type = give_type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getCoupon_desc() {
        return coupon_desc;
    }

    public void setCoupon_desc(String coupon_desc) {
        this.coupon_desc = coupon_desc;
    }
}
