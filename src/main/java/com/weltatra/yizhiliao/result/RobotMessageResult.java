package com.weltatra.yizhiliao.result;

import com.weltatra.yizhiliao.entity.RobotMessage;

import java.util.List;

/**
 * Robot messages newer than the time asked for.
 */
public class RobotMessageResult extends BaseResult {
    private List<RobotMessage> data;

    public List<RobotMessage> getData() {
        return data;
    }
}
