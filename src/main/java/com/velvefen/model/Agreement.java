/*
 * A Serializable bean for one agreement, so a whole object can be put in an Intent or Bundle.
 * Title, content and type are Strings behind plain accessors.
 */
package com.velvefen.model;

import java.io.Serializable;

/**
 * One of the team's agreements (type "2" user agreement, "4" privacy policy).
 */
public class Agreement implements Serializable {
    private String title;
    private String content;
    /**
     * The type is text, so "2" and "4" must be compared with equals rather than as numbers.
     */
    private String agreement_type;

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

    public String getAgreement_type() {
        return agreement_type;
    }

    public void setAgreement_type(String agreement_type) {
        this.agreement_type = agreement_type;
    }
}
