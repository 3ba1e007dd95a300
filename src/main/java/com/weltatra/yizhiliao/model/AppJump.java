package com.weltatra.yizhiliao.model;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Opens an app screen for a web page's link (the page calls app.linkTo(json)). The JSON names
 * the screen by its class in the activity package and may give its "intend_data":
 * {"page":"MemberInfoActivity","data":"10086"}. Without "data" the default given here is passed.
 */
public class AppJump {
    private Activity activity;
    private final String linkJson;
    private final String defaultData;

    public AppJump(Activity activity, String linkJson, String defaultData) {
        this.activity = activity;
        this.linkJson = linkJson;
        this.defaultData = defaultData;
    }

    /** Starts the named screen; a link that does not parse or names no app screen is ignored. */
    public void jumpEvent() {
        Activity host = activity;
        if (host == null || linkJson == null) {
            return;
        }
        try {
            JSONObject link = new JSONObject(linkJson);
            String page = link.optString("page");
            if (page.isEmpty() || page.contains(".")) {
                return;
            }
            Class<?> target = Class.forName("com.weltatra.yizhiliao.activity." + page);
            if (!Activity.class.isAssignableFrom(target)) {
                return;
            }
            Intent intent = new Intent(host, target);
            intent.putExtra("intend_data", link.optString("data", defaultData));
            host.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
        activity = null;
    }
}
