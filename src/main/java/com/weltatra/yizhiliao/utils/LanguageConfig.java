package com.weltatra.yizhiliao.utils;

import java.util.Locale;

/**
 * The app languages by index (SpUtils2 "language"): 0 English, 1 Indonesian, 2 Arabic.
 * LOCALE_CODES are the codes the server takes for them. Index 0 uses DEFAULT_LOCALE.
 */
public class LanguageConfig {
    public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;
    public static final Locale[] LOCALES = {DEFAULT_LOCALE, new Locale("in", "ID"), new Locale("ar", "SA")};
    public static final String[] LOCALE_CODES = {"en-us", "id-id", "ar-sa"};
}
