package com.weltatra.yizhiliao.utils;

/**
 * Bytes as lower-case hex text, two digits per byte.
 */
public class HexUtils {
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
