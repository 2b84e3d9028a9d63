package com.tg.appcommon.android;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * UI customisation: a tester can switch on other page styles (home, mine, device list, login)
 * and per-page layout variants without a new build. Everything is kept in its own preferences
 * file; with the switch off (the default) the resource values stay in force.
 * A page's config "background" selects the layout variant named LAYOUT_background.
 */
public class TGResources {

    public static final String PREFERENCE_NAME = "tg_ui_customize";
    public static final String KEY_SWITCH = "ui_customize_switch";
    public static final String KEY_REDIRECT_PREFIX = "redirect_";
    public static final String KEY_HOME_PAGE_STYLE = "home_page_style";
    public static final String KEY_MINE_PAGE_STYLE = "mine_page_style";
    public static final String KEY_DEVICE_LIST_PAGE_STYLE = "device_list_page_style";
    public static final String KEY_LOGIN_WECHAT_BUTTON_STYLE = "login_wechat_button_style";
    public static final String KEY_LOGIN_EDIT_TEXT_STYLE = "login_edit_text_style";

    private static final String BACKGROUND = "background";

    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /** Whether this build lets the customisation switch take effect. */
    public static boolean isRedirectEnabled() {
        return true;
    }

    public static boolean readUiCustomizeSwitch(Context context) {
        return sp(context).getBoolean(KEY_SWITCH, false);
    }

    /** The layout config of a page ("standard", "background" or ""). */
    public static String readRedirectConfig(Context context, String pageName) {
        return sp(context).getString(KEY_REDIRECT_PREFIX + pageName, "");
    }

    /**
     * The layout to show for a page: its "background" variant when customisation is on, the page
     * is set to "background" and the variant exists; otherwise layoutId.
     */
    public static int redirectLayout(Context context, int layoutId, String pageName) {
        if (!isRedirectEnabled() || !readUiCustomizeSwitch(context)) {
            return layoutId;
        }
        if (!BACKGROUND.equals(readRedirectConfig(context, pageName))) {
            return layoutId;
        }
        String name = context.getResources().getResourceEntryName(layoutId);
        int variant = context.getResources().getIdentifier(name + "_" + BACKGROUND, "layout", context.getPackageName());
        if (variant == 0) {
            TGLog.i("TGResources", "no layout " + name + "_" + BACKGROUND + ", keeping " + name);
            return layoutId;
        }
        return variant;
    }

    public static int readHomePageStyle(Context context) {
        return sp(context).getInt(KEY_HOME_PAGE_STYLE, 0);
    }

    public static int readMinePageStyle(Context context) {
        return sp(context).getInt(KEY_MINE_PAGE_STYLE, 0);
    }

    public static int readDeviceListPageStyle(Context context) {
        return sp(context).getInt(KEY_DEVICE_LIST_PAGE_STYLE, 0);
    }

    public static int readLoginWechatButtonStyle(Context context) {
        return sp(context).getInt(KEY_LOGIN_WECHAT_BUTTON_STYLE, 0);
    }

    public static int readLoginEditTextStyle(Context context) {
        return sp(context).getInt(KEY_LOGIN_EDIT_TEXT_STYLE, 0);
    }
}
