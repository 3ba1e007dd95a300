package com.weltatra.yizhiliao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.text.format.DateUtils;

import com.weltatra.yizhiliao.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Time and date helpers, the app's working directories (all under the app's files dir) and a few
 * static values shared between screens.
 */
public class TimeUtils {
    public static String ROOT_DIR, CACHE_DIR, AUDIO_DIR, LOG_DIR, imageDir, videoDir, downloadDir;

    /**
     * Sets (and makes) the working directories under the app's files dir. MyApplication.onCreate
     * calls it at each start of the app, before any screen reads them.
     */
    public static void initDirs() {
        ROOT_DIR = MyApplication.getInstance().getFilesDir().getAbsolutePath();
        CACHE_DIR = dir("cache");
        AUDIO_DIR = dir("audio");
        LOG_DIR = dir("log");
        imageDir = dir("image");
        videoDir = dir("video");
        downloadDir = dir("download");
    }

    /** The peer of the chat on screen, "" when none. */
    public static String currentChatUid = "";
    public static String cachedTime = "";
    public static String intentData = "";

    /** A user counts as online when last active within this time. */
    private static final long ONLINE_MS = 5 * 60 * 1000;

    private static String dir(String name) {
        File dir = new File(ROOT_DIR, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A debuggable build keeps the crash instead of restarting the app. */
    public static boolean shouldSkipRestart(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static String formatTime(SimpleDateFormat format, long time) {
        return format.format(new Date(time));
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** The call minutes left (JoinKey sustain) as "mm:ss". */
    public static String formatSustain(int minutes) {
        return formatDuration(minutes * 60);
    }

    /** Full years since the birthday (epoch ms). */
    public static int getAge(Long birthday) {
        Calendar birth = calendar(birthday), now = calendar(System.currentTimeMillis());
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** Zero-based month of the date (epoch ms). */
    public static int getMonth(Long time) {
        return calendar(time).get(Calendar.MONTH);
    }

    public static int getDay(Long time) {
        return calendar(time).get(Calendar.DAY_OF_MONTH);
    }

    /** Dates such as birthdays come from the server as UTC midnights, so they are read in UTC. */
    private static Calendar calendar(long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        return c;
    }

    /**
     * "-1" while the user counts as online (active within the last 5 minutes), otherwise how long
     * ago lastActiveAt (epoch ms as text) was, e.g. "2 hours ago". An unreadable value gives "".
     */
    public static String getActiveText(Context context, String lastActiveAt) {
        long time;
        try {
            time = Long.parseLong(lastActiveAt);
        } catch (NumberFormatException e) {
            return "";
        }
        long now = System.currentTimeMillis();
        if (now - time < ONLINE_MS) {
            return "-1";
        }
        return DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /** A file of that name in imageDir. */
    public static String getFilePath(String name) {
        return new File(imageDir, name).getAbsolutePath();
    }

    /** The bitmap as PNG bytes. */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
