package com.weltatra.yizhiliao.utils;

/**
 * Prints a value to standard output (the console of the process).
 */
public class ConsoleLog {
    public static void print(Object value) {
        System.out.println(value);
    }
}
