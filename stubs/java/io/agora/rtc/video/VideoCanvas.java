/*
 * Stand-in for the Agora RTC engine: where a user's video is drawn (a view from
 * RtcEngine.CreateRendererView), how it is fitted, and whose video it is.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
