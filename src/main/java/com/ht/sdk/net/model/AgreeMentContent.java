/*
 * Holds content and privacy texts behind plain accessors.
 */
package com.ht.sdk.net.model;

public class AgreeMentContent {
    /**
     * Both fields have no modifier, so same-package code may read or write them directly.
     */
    String content;
    String privacy;

    public String getContent() {
        return content;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    @Override
    public String toString() {
        return "AgreeMentContent{" +
                "content='" + content + '\'' +
                ", privacy='" + privacy + '\'' +
                '}';
    }
}
