package com.velvefen.model;

/**
 * A line of an order's delivery timeline: when, what, and who (name and phone).
 */
public class OrderLog {
    private String time;
    private String title;
    private String name;
    private String tel;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
