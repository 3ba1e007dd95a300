package com.weltatra.yizhiliao.result;

/**
 * Reply of a submit request; only result and message are read.
 */
public class DataStringResult extends BaseResult {
}
