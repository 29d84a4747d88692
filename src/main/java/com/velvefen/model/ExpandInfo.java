package com.velvefen.model;

/**
 * A custom field of an order: its type code (1 text, 2 address, 3 photos, ...), name and value.
 * Filled by Gson from the order's custom JSON.
 */
public class ExpandInfo {
    private String type;
    private String name;
    private String value;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
