/*
 * Stand-in for the Agora RTC engine: where a user's video is drawn (a view from
 * RtcEngine.CreateRendererView), how it is fitted, and whose video it is. The stand-in draws no
 * video, so it keeps none of these.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public VideoCanvas(View view, int renderMode, int uid) {
    }
}
