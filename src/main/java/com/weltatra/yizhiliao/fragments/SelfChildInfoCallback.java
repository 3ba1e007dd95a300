/*
 * Passes the JSON body of a successful HTTP request to the given fragment's mainHandler as message
 * 101, with the string as obj. A failure posts nothing.
 */
package com.weltatra.yizhiliao.fragments;

import com.weltatra.web.callback.HttpCallback;

import java.util.Map;

class SelfChildInfoCallback extends HttpCallback {
    final SelfChildInfoFragment fragment;

    SelfChildInfoCallback(SelfChildInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(final String json) {
        fragment.mainHandler.obtainMessage(101, json).sendToTarget();
    }

    @Override
    public void onFailure(Map<String, ?> map) {
    }
}
