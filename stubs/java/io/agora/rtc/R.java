/*
 * Stand-in for the resource class of the Agora RTC library. In a merged build the app's own
 * string of the same name wins, so this points at it.
 */
package io.agora.rtc;

public final class R {

    public static final class string {
        public static final int app_name = com.chat.haya.R.string.app_name;
    }
}
