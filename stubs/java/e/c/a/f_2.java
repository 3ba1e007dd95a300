/*
 * Stand-in for the video cache proxy (shortened name f_2). It does no caching: the player gets
 * the video's own URL and streams it from the server.
 */
package e.c.a;

import android.content.Context;

public class f_2 {
    public f_2(Context context) {
    }

    /** The URL the player should open for the video. */
    public String getProxyUrl(String url) {
        return url;
    }
}
