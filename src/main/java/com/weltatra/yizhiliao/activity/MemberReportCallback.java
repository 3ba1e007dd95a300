package com.weltatra.yizhiliao.activity;

/** Reply to a report sent from a profile: as in chat, only a report the server refused is shown. */
public class MemberReportCallback extends ReportCallback {
    public MemberReportCallback(MemberInfoActivity activity) {
        super(activity);
    }
}
