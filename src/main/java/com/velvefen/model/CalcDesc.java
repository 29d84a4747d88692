package com.velvefen.model;

import java.util.List;

/**
 * One fee type of the team's price rule in words: the type and its lines.
 */
public class CalcDesc {
    private String type_desc;
    private List<String> detail;

    public String getType_desc() {
        return type_desc;
    }

    public void setType_desc(String type_desc) {
        this.type_desc = type_desc;
    }

    public List<String> getDetail() {
        return detail;
    }

    public void setDetail(List<String> detail) {
        this.detail = detail;
    }
}
