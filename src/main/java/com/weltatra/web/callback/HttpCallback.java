package com.weltatra.web.callback;

import java.util.Map;

/**
 * Result of an ApiClient request, delivered on the main thread. onSuccess gets the raw JSON body
 * of a 2xx reply; onFailure gets "code" (HTTP status, or -1 for an I/O error) and "message".
 * Both do nothing unless overridden.
 */
public class HttpCallback {
    public void onSuccess(String body) {
    }

    public void onFailure(Map<String, ?> error) {
    }
}
