package com.weltatra.yizhiliao.utils;

/**
 * The star sign of a birthday.
 */
public class ZodiacUtils {
    /** First day of each sign from Aries (21 March) on, as month * 100 + day. */
    private static final int[] STARTS = {321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222, 120, 219};

    /**
     * month is 1-based. names holds the twelve signs from Aries to Pisces (R.array.xingzuo).
     */
    public static String getConstellation(int month, int day, String[] names) {
        int date = month * 100 + day;
        for (int i = 0; i < 12; i++) {
            int end = STARTS[(i + 1) % 12];
            boolean in = STARTS[i] < end ? date >= STARTS[i] && date < end : date >= STARTS[i] || date < end;
            if (in) {
                return names[i];
            }
        }
        return names[0];
    }
}
