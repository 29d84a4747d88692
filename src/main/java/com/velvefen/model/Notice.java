/*
 * A Serializable bean for one notice, so a whole notice can be handed to another screen in an
 * Intent. Its five String fields each have a getter and setter.
 */
package com.velvefen.model;

import java.io.Serializable;

/**
 * A notice the team sends its merchants; status "0" unread, "1" read.
 */
public class Notice implements Serializable {
    private String notice_id;
    private String title;
    private String content;
    private String create_time;
    /**
     * The status is text: compare it with "0" or "1" using equals. Calling setStatus("1") changes
     * only this object and nothing stored elsewhere.
     */
    private String status;

    public String getNotice_id() {
        return notice_id;
    }

    public void setNotice_id(String notice_id) {
        this.notice_id = notice_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
