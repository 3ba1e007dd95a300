package com.weltatra.yizhiliao.entity;

/**
 * One quick-reply chip of the chat screen: its text and whether it is selected.
 */
public class Page {
    private String text;
    private boolean select;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
