package com.weltatra.yizhiliao.result;

/**
 * Reply of an update request; only result and message are read.
 */
public class DataResult extends BaseResult {
}
