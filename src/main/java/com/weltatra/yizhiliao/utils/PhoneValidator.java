package com.weltatra.yizhiliao.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Checks a national phone number (without the country code) against the numbering plan of its
 * country code: a leading trunk 0 is allowed where the country dials one. Other codes take 6 to
 * 14 digits.
 */
public class PhoneValidator {
    private static final Map<String, String> PATTERNS = new HashMap<>();

    static {
        PATTERNS.put("86", "1\\d{10}");            // China: 11-digit mobiles
        PATTERNS.put("62", "0?8\\d{7,11}");        // Indonesia: 08xx mobiles
        PATTERNS.put("966", "0?5\\d{8}");          // Saudi Arabia: 05x mobiles
        PATTERNS.put("84", "0?[35789]\\d{8}");     // Vietnam
        PATTERNS.put("60", "0?1\\d{8,9}");         // Malaysia: 01x mobiles
    }

    public static boolean validate(String countryCode, String number) {
        String pattern = PATTERNS.get(countryCode);
        return number != null && number.matches(pattern != null ? pattern : "\\d{6,14}");
    }
}
