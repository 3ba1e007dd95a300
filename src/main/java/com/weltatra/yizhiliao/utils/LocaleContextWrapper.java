package com.weltatra.yizhiliao.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Gives a context whose resources use the saved app language (SpUtils2 "language"), picked as
 * MyApplication.changeLanguage picks it.
 */
public class LocaleContextWrapper {
    public Context wrap(Context base) {
        int language = SpUtils2.getInstance().getInt("language");
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(language > 0 && language < LanguageConfig.LOCALES.length
                ? LanguageConfig.LOCALES[language] : LanguageConfig.DEFAULT_LOCALE);
        return base.createConfigurationContext(config);
    }
}
