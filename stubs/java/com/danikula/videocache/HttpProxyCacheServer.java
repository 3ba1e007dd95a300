/*
 * Stand-in for the video cache proxy (AndroidVideoCache). It does no caching: the player gets the
 * video's own URL and streams it from the server.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    public HttpProxyCacheServer(Context context) {
    }

    /** The URL the player should open for the video. */
    public String getProxyUrl(String url) {
        return url;
    }
}
