package com.weltatra.yizhiliao.model;

/**
 * A phone country code (code without "+") and the country's name.
 */
public class CountyModel {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
