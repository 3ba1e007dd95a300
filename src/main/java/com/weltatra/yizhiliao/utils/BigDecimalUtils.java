package com.weltatra.yizhiliao.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic on numbers given as text.
 */
public class BigDecimalUtils {
    public static BigDecimal multiply(String a, String b) {
        return new BigDecimal(a).multiply(new BigDecimal(b));
    }
}
