/*
 * Records one entry of a money log: a type and its description, an amount, a balance, a creation
 * time and a backups note, each stored exactly as set.
 */
package com.velvefen.model;

public class ReserveLog {
    private String type;
    /**
     * money is a double that reads 0.0 when unset, while balance is a string that reads null. Code
     * comparing them must parse balance first.
     */
    private double money;
    private String balance;
    private String create_time;
    private String type_desc;
    private String backups;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBackups() {
        return backups;
    }

    public void setBackups(String backups) {
        this.backups = backups;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }
}
