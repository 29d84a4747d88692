package com.velvefen.model;

/**
 * A line of a computed delivery fee: the fee type, what it is for and the amount.
 */
public class PayFeeDetail {
    /** The line's kind; "-1" marks a tip the merchant adds in the send dialog. */
    private String type;
    private String type_desc;
    private String desc;
    private String money;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
