/*
 * Holds one named value for a request body, and the three constructors let that value be only a
 * String, an int or a boolean.
 */
package com.weltatra.yizhiliao.entity;

/**
 * One key/value pair of a request body (BaseActivity.paramsToJson).
 */
public class Params {
    private String key;
    /**
     * Typed Object so one field can carry any of the three constructor types, with int and boolean
     * boxed; a reader has to check the type before casting it.
     */
    private Object values;

    public Params(String key, String values) {
        this.key = key;
        this.values = values;
    }

    public Params(String key, int values) {
        this.key = key;
        this.values = values;
    }

    public Params(String key, boolean values) {
        this.key = key;
        this.values = values;
    }

    public String getKey() {
        return key;
    }

    public Object getValues() {
        return values;
    }
}
