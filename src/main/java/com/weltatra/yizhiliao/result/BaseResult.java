package com.weltatra.yizhiliao.result;

/**
 * The envelope of every server reply: {"result":0,"message":"...","data":...}. Result 0 is
 * success; the subclasses add the "data" each reply carries.
 */
public class BaseResult {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
