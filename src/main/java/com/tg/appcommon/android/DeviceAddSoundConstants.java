package com.tg.appcommon.android;

import android.content.Context;

import com.brirolin.core.backend.service.api.CoreApiUrl;

/**
 * The voice prompts of the add-device steps: files on the static host, one folder per language
 * ({static}/app/voice/{language}/{name}.mp3). Chinese users hear Chinese, everyone else English.
 */
public class DeviceAddSoundConstants {

    public static final String WIFI_RESET = "wifi_reset";
    public static final String WIFI_POWER = "wifi_power";
    public static final String WIFI_CHOOSE = "wifi_choose";
    public static final String WIFI_SCAN = "wifi_scan";
    public static final String WIFI_LIST = "wifi_list";
    public static final String WIFI_CONNECT = "wifi_connect";
    public static final String SCAN = "scan";

    private static final String[] ALL = {WIFI_RESET, WIFI_POWER, WIFI_CHOOSE, WIFI_SCAN, WIFI_LIST, WIFI_CONNECT, SCAN};

    /** The prompt's address for the app's language. */
    public static String url(Context context, String name) {
        String language = LanguageUtils.isZh(context) ? LanguageUtils.getLanguage(context) : "en-us";
        return CoreApiUrl.TG_STATIC + "/app/voice/" + language + "/" + name + ".mp3";
    }

    public static String WifiReset(Context context) {
        return url(context, WIFI_RESET);
    }

    public static String WifiPower(Context context) {
        return url(context, WIFI_POWER);
    }

    public static String WifiChoose(Context context) {
        return url(context, WIFI_CHOOSE);
    }

    public static String WifiScan(Context context) {
        return url(context, WIFI_SCAN);
    }

    public static String WifiList(Context context) {
        return url(context, WIFI_LIST);
    }

    public static String WifiConnect(Context context) {
        return url(context, WIFI_CONNECT);
    }

    public static String Scan(Context context) {
        return url(context, SCAN);
    }

    /** Fetches every prompt into the cache ahead of time, so the steps play at once. */
    public static void downloadAllAudio(Context context) {
        if (context == null) {
            return;
        }
        SoundPlayerManager manager = SoundPlayerManager.create(context);
        for (String name : ALL) {
            manager.download(url(context, name), false);
        }
    }
}
