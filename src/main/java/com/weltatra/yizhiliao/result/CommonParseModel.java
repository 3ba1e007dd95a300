package com.weltatra.yizhiliao.result;

/**
 * A reply whose data is one T (parsed through a TypeToken).
 */
public class CommonParseModel<T> extends BaseResult {
    public T data;
}
