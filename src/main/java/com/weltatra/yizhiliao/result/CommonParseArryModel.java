package com.weltatra.yizhiliao.result;

import java.util.List;

/**
 * A reply whose data is a list of T (parsed through a TypeToken).
 */
public class CommonParseArryModel<T> extends BaseResult {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
