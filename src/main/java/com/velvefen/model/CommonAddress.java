/*
 * A Serializable bean for one saved address, so a whole entry can travel between screens in an
 * Intent. Each of the six fields is a String with a getter and setter, and nothing here checks or
 * joins them.
 */
package com.velvefen.model;

import java.io.Serializable;

/**
 * A saved address of the merchant; the tag is its place "longitude,latitude".
 */
public class CommonAddress implements Serializable {
    private String id;
    private String contact_name;
    private String contact_tel;
    private String address;
    private String detail;
    /**
     * Both coordinates share one String, so a caller must split on the comma. For example,
     * "120.15,30.28" gives longitude 120.15 and latitude 30.28.
     */
    private String tag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        this.contact_name = contact_name;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
