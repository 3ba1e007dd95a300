package com.weltatra.yizhiliao.utils;

import android.text.TextUtils;

import com.weltatra.yizhiliao.base.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lib.analytics.events.StatsReporter;

/**
 * Passes the extra of a payment-success system message, e.g. {"productId":960002,
 * "amount":139000,"channelName":"Google","payType":3,"type":1,"currency":"IDR","remark":""}, on
 * to the analytics reporter as a "purchase" event valued at its amount.
 */
public class ExtraDispatcher {
    public static void dispatch(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(extra);
            Map<String, String> attributes = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                attributes.put(key, json.optString(key));
            }
            StatsReporter.onEvent(MyApplication.getInstance(), "purchase", attributes, json.optInt("amount"));
        } catch (JSONException e) {
            LogUtils.log("ExtraDispatcher", "unreadable extra: " + extra);
        }
    }
}
