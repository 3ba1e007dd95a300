package com.weltatra.yizhiliao.listener;

/**
 * Called by the video player when playback of url reaches the preparing state.
 */
public interface OnPreparingClickListener {
    void onPreparingClick(String url, int screen);
}
