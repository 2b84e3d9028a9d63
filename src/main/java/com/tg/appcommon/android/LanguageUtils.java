/*
 * Reads the first locale of the app's resource configuration and maps it to language tags and
 * yes/no checks. It falls back to the JVM default locale when there is none. getLanguage and
 * isSimChinese share isSimplified to split Chinese into simplified and traditional.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.os.LocaleList;

import java.util.Locale;

/**
 * The app's language, as the servers and web pages expect it: Chinese as "zh-cn" / "zh-tw",
 * English as "en-us", other languages by their code alone ("ar", "de"). Lower case.
 */
public class LanguageUtils {

    /**
     * Falls back to Locale.getDefault() when context is null or the locale list is empty;
     * otherwise the first, highest-priority locale wins.
     */
    public static Locale getLocale(Context context) {
        if (context != null) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            if (!locales.isEmpty()) {
                return locales.get(0);
            }
        }
        return Locale.getDefault();
    }

    public static String getLanguage(Context context) {
        Locale locale = getLocale(context);
        // Locale.US keeps lower-casing free of the user's own locale rules, such as the Turkish
        // dotless i.
        String language = locale.getLanguage().toLowerCase(Locale.US);
        if ("zh".equals(language)) {
            return isSimplified(locale) ? "zh-cn" : "zh-tw";
        }
        if ("en".equals(language)) {
            return "en-us";
        }
        // Java's Locale.getLanguage() reports the legacy codes "in" and "iw" for Indonesian and
        // Hebrew; these map them to "id" and "he".
        if ("in".equals(language)) {
            return "id";
        }
        if ("iw".equals(language)) {
            return "he";
        }
        return language;
    }

    /** Country code of the app's locale, upper case ("US"); "" when the locale has none. */
    public static String getCountry(Context context) {
        return getLocale(context).getCountry().toUpperCase(Locale.US);
    }

    /**
     * The script subtag decides first; without one, the region decides: TW, HK and MO count as
     * traditional, any other region or none as simplified. Example: zh-Hant-CN gives false, zh-HK
     * false, plain zh true.
     */
    private static boolean isSimplified(Locale locale) {
        String script = locale.getScript();
        if ("Hans".equalsIgnoreCase(script)) {
            return true;
        }
        if ("Hant".equalsIgnoreCase(script)) {
            return false;
        }
        String country = locale.getCountry().toUpperCase(Locale.US);
        return !("TW".equals(country) || "HK".equals(country) || "MO".equals(country));
    }

    public static boolean isZh(Context context) {
        return "zh".equalsIgnoreCase(getLocale(context).getLanguage());
    }

    public static boolean isChinese(Context context) {
        return isZh(context);
    }

    public static boolean isSimChinese(Context context) {
        Locale locale = getLocale(context);
        return "zh".equalsIgnoreCase(locale.getLanguage()) && isSimplified(locale);
    }

    public static boolean isEnglish(Context context) {
        return "en".equalsIgnoreCase(getLocale(context).getLanguage());
    }
}
