package com.weltatra.yizhiliao.model;

/**
 * A system message's JSON text: contentType picks the handling (10, 11, 20 ...), content is the
 * text shown.
 */
public class SystemMsg {
    private int contentType;
    private String content;

    public int getContentType() {
        return contentType;
    }

    public String getContent() {
        return content;
    }
}
