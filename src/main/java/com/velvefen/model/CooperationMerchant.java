/*
 * A bean for one team row whose seven fields are all Strings. The two relate counts have getters
 * but no setters, so outside this class they can only be read, while the other five fields can
 * also be set.
 */
package com.velvefen.model;

/**
 * A team the merchant cooperates with, or has asked to join (appeal_status "0" under review, "-1" refused).
 */
public class CooperationMerchant {
    private String team_id;
    private String team_name;
    private String tel;
    private String address;
    /**
     * The status is text, so "0" and "-1" must be matched with equals. Any other value means
     * neither of those two states.
     */
    private String appeal_status;
    /**
     * Counts arrive as text such as "12" and must be parsed before any comparison or addition.
     */
    private String relate_courier_count;
    private String relate_merchant_count;

    public String getTeam_id() {
        return team_id;
    }

    public void setTeam_id(String team_id) {
        this.team_id = team_id;
    }

    public String getTeam_name() {
        return team_name;
    }

    public void setTeam_name(String team_name) {
        this.team_name = team_name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAppeal_status() {
        return appeal_status;
    }

    public void setAppeal_status(String appeal_status) {
        this.appeal_status = appeal_status;
    }

    public String getRelate_courier_count() {
        return relate_courier_count;
    }

    public String getRelate_merchant_count() {
        return relate_merchant_count;
    }
}
