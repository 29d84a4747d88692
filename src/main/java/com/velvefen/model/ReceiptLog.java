/*
 * A bean for one settlement record. All nine fields are Strings with getters and setters, covering
 * the period bounds, the team name, the over_* and repeal_* figures and the settled money; none is
 * computed from another.
 */
package com.velvefen.model;

/**
 * A settlement record: the team settled the delivered and cancelled orders of one period with the merchant.
 */
public class ReceiptLog {
    /**
     * The period bounds are kept as text. Nothing here parses them or checks that the start comes
     * before the end.
     */
    private String start_time;
    private String end_time;
    private String team_name;
    /**
     * over_order, over_total and over_fee form a trio, and repeal_order and repeal_total form a
     * pair. All are text, so parse them before summing or comparing.
     */
    private String over_order;
    private String over_total;
    private String over_fee;
    private String repeal_order;
    private String repeal_total;
    /**
     * The amount is stored as given and is not derived from the fields above, so it need not equal
     * any sum of them.
     */
    private String money;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getOver_order() {
        return over_order;
    }

    public void setOver_order(String over_order) {
        this.over_order = over_order;
    }

    public String getOver_total() {
        return over_total;
    }

    public void setOver_total(String over_total) {
        this.over_total = over_total;
    }

    public String getOver_fee() {
        return over_fee;
    }

    public void setOver_fee(String over_fee) {
        this.over_fee = over_fee;
    }

    public String getRepeal_order() {
        return repeal_order;
    }

    public void setRepeal_order(String repeal_order) {
        this.repeal_order = repeal_order;
    }

    public String getRepeal_total() {
        return repeal_total;
    }

    public void setRepeal_total(String repeal_total) {
        this.repeal_total = repeal_total;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
