package com.velvefen.model;

import java.io.Serializable;

/**
 * A line of an order's fee: its name, what it is for and the amount.
 */
public class FeeDetail implements Serializable {
    private String name;
    private String desc;
    private String money;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
