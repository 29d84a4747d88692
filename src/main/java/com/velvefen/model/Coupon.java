/*
 * A bean for one coupon row. Each of the eight fields is a String with a getter and setter, so
 * amounts and counts stay text until a caller parses them, and this class derives no field from
 * another.
 */
package com.velvefen.model;

/**
 * A coupon of the merchant, or one a recharge plan gives; log_id names the merchant's own copy.
 */
public class Coupon {
    private String log_id;
    private String title;
    /**
     * Kept as given. CommonUtils.subZeroAndDot turns "5.00" into "5" for display.
     */
    private String amount;
    /**
     * This field, time_desc and expire_desc are ready-made descriptions that are shown as they
     * come; none of them is computed here from dates or amounts.
     */
    private String max_amount_desc;
    private String time_desc;
    private String expire_desc;
    /**
     * The number of copies, as text; "3" must be parsed before it is used as a number.
     */
    private String num;
    /**
     * Stored text only; setting it changes no other field, and nothing here decides usability from
     * it.
     */
    private String unuseful_reason;

    public String getLog_id() {
        return log_id;
    }

    public void setLog_id(String log_id) {
        this.log_id = log_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMax_amount_desc() {
        return max_amount_desc;
    }

    public void setMax_amount_desc(String max_amount_desc) {
        this.max_amount_desc = max_amount_desc;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public void setTime_desc(String time_desc) {
        this.time_desc = time_desc;
    }

    public String getExpire_desc() {
        return expire_desc;
    }

    public void setExpire_desc(String expire_desc) {
        this.expire_desc = expire_desc;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUnuseful_reason() {
        return unuseful_reason;
    }

    public void setUnuseful_reason(String unuseful_reason) {
        this.unuseful_reason = unuseful_reason;
    }
}
