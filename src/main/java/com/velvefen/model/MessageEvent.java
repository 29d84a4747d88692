/*
 * Wraps a message as an action string plus an optional payload: up to six positional strings s0 to
 * s5, a Bitmap, or a boolean. Each constructor fills action and a leading run of slots, and the
 * remaining fields stay null, or false for b. All fields are public and mutable, so a receiver
 * reads whichever slots go with the action.
 */
package com.velvefen.model;

import android.graphics.Bitmap;

public class MessageEvent {
    public String action;
    public String s0;
    public String s1;
    public String s2;
    public String s3;
    public String s4;
    public String s5;
    public Bitmap bitmap;
    public boolean b;

    public MessageEvent(String action) {
        this.action = action;
    }

    public MessageEvent(String action, String s0) {
        this.action = action;
        this.s0 = s0;
    }

    public MessageEvent(String action, String s0, String s1) {
        this.action = action;
        this.s0 = s0;
        this.s1 = s1;
    }

    public MessageEvent(String action, String s0, String s1, String s2) {
        this.action = action;
        this.s0 = s0;
        this.s1 = s1;
        this.s2 = s2;
    }

    public MessageEvent(String action, String s0, String s1, String s2, String s3) {
        this.action = action;
        this.s0 = s0;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
    }

    public MessageEvent(String action, String s0, String s1, String s2, String s3, String s4) {
        this.action = action;
        this.s0 = s0;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
    }

    public MessageEvent(String action, String s0, String s1, String s2, String s3, String s4, String s5) {
        this.action = action;
        this.s0 = s0;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
        this.s4 = s4;
        this.s5 = s5;
    }

    /**
     * The boolean form sets no string slots, so s0 stays null and bitmap stays null.
     */
    public MessageEvent(String action,  boolean b) {
        this.action = action;
        this.b = b;
    }

    /**
     * The bitmap form fills only s0 and bitmap; s1 through s5 stay null and b stays false.
     */
    public MessageEvent(String action,  String s0, Bitmap bitmap) {
        this.action = action;
        this.s0 = s0;
        this.bitmap = bitmap;
    }

}
