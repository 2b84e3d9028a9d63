/*
 * Static helpers that change app behaviour based on the running package name and on device
 * firmware ids, plus fixes for resolution labels. A package check is a case-insensitive substring
 * test on the lowercased name, so suffixed package names still match. The resolution helpers take
 * a list whose index 0 holds the current choice and whose later entries are the options.
 */
package com.tg.app.helper;

import android.widget.CheckBox;
import android.widget.TextView;

import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;
import java.util.List;

public class AppHelper {

    private static final String[] HIDE_LAMP_PACKAGES = {"com.norrator.duomige", "com.norrator.wosee"};
    private static final String[] HIDE_CARD_LIST_PACKAGES = {"com.norrator.qmsy", "com.norrator.wosee"};
    private static final String PACKAGE_QMSY = "com.norrator.qmsy";
    private static final String PACKAGE_HIBIRDS = "com.norrator.hibirds";
    private static final String PACKAGE_WECAM = "com.norrator.wecam";
    private static final String PACKAGE_DUOMIGE = "com.norrator.duomige";
    private static final String SUFFIX_BUGUNIAO = ".buguniao";
    private static final String FIRMWARE_ID_D2_GKHN_001 = "aj_d2_gkhn_001";
    private static final String FIRMWARE_ID_BAT_XG_001 = "aj_bat_XG_001";
    private static final String FIRMWARE_ID_BAT_XG_002 = "aj_bat_XG_002";
    private static final String FIRMWARE_ID_BAT_GKH_003 = "aj_bat_gkh_003";


    /**
     * Rewrites duplicate resolution labels in place, so the list must be non-empty and mutable.
     * modifyIndex records the last index whose value already appeared, counting index 0. Example:
     * [N, N, N] (N is the normal label) gives modifyIndex 2. The last entry becomes the high label
     * H, giving [N, N, H]. At i = 1, N differs from H, so nothing changes. Then index 0 copies
     * index 2, giving [H, N, H].
     */
    public static void getModifyList(List<String> list) {
        List<String> delList = new ArrayList<>();
        delList.add(list.get(0));
        int modifyIndex = -1;
        for (int i = 1; i < list.size(); i++) {
            if (!delList.contains(list.get(i))) {
                delList.add(list.get(i));
            } else {
                modifyIndex = i;
            }
        }

        int McurrentIndex = -1;
        // With a duplicate found, the loop stops above index 0 because index 0 is overwritten
        // afterwards. With no duplicate, index 0 takes part in the relabeling.
        if (modifyIndex != -1) {
            McurrentIndex = 0;
        }
        list.set(list.size() - 1, ResourcesUtil.getString(R.string.high_definition)); // 数组最后一个值默认是高清
        for (int i = list.size() - 2; i > McurrentIndex; i--) {
            // Equality between neighbours ignores case, but the checks that pick the upgrade match
            // the localized labels exactly. A duplicate that is none of the three labels is left
            // as it is.
            if (StringUtils.equalsIgnoreCase(list.get(i), list.get(i + 1))) {
                if (StringUtils.equals(ResourcesUtil.getString(R.string.normal_definition), list.get(i))) {
                    list.set(i, ResourcesUtil.getString(R.string.high_definition)); // 标清修改高清
                } else if (StringUtils.equals(ResourcesUtil.getString(R.string.high_definition), list.get(i))) {
                    list.set(i, ResourcesUtil.getString(R.string.full_high_definition)); // 高清修改全高清
                } else if (StringUtils.equals(ResourcesUtil.getString(R.string.full_high_definition), list.get(i))) {
                    list.set(i, ResourcesUtil.getString(R.string.full_high_definition_uhd)); // 全高清修改全高清④
                }
            }
        }
        if (modifyIndex != -1) {
            list.set(0, list.get(modifyIndex));
        }
    }


    public static boolean isHibirds() {
        String name = TGApplicationBase.getApplicationContext().getPackageName();
        TGLog.d(PACKAGE_QMSY, "name = " + name);
        if (!StringUtils.isEmpty(name) && name.toLowerCase().contains(PACKAGE_HIBIRDS)) {
            return true;
        }
        return false;
    }

    public static boolean isHideLampApp() {
        String name = TGApplicationBase.getApplicationContext().getPackageName();
        TGLog.d(PACKAGE_WECAM, "name = " + name);
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        for (String itm : HIDE_LAMP_PACKAGES) {
            if (name.toLowerCase().contains(itm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHideCardListApp() {
        String name = TGApplicationBase.getApplicationContext().getPackageName();
        TGLog.d(PACKAGE_WECAM, "name = " + name);
        if (StringUtils.isEmpty(name)) {
            return false;
        }
        for (String itm : HIDE_CARD_LIST_PACKAGES) {
            if (name.toLowerCase().contains(itm)) {
                return true;
            }
        }
        return false;
    }


    public static boolean isQmsyApp() {
        String name = TGApplicationBase.getApplicationContext().getPackageName();
        TGLog.d(PACKAGE_QMSY, "name = " + name);
        if (!StringUtils.isEmpty(name) && name.toLowerCase().contains(PACKAGE_QMSY)) {
            return true;
        }
        return false;
    }

    public static boolean isDuomigeApp() {
        String name = TGApplicationBase.getApplicationContext().getPackageName();
        TGLog.d(PACKAGE_DUOMIGE, "name = " + name);
        if (!StringUtils.isEmpty(name) && name.toLowerCase().contains(PACKAGE_DUOMIGE)) {
            return true;
        }
        return false;
    }

    public static boolean isBuguniao() {
        String name = TGApplicationBase.getApplicationContext().getPackageName();
        TGLog.d(PACKAGE_QMSY, "name = " + name);
        if (!StringUtils.isEmpty(name) && name.toLowerCase().contains(SUFFIX_BUGUNIAO)) {
            return true;
        }
        return false;
    }

    /**
     * Case-insensitive match against three firmware ids. FIRMWARE_ID_BAT_GKH_003 is not one of
     * them.
     */
    public static final boolean isSpecialFirmwareId(String fi) {
        return StringUtils.equalsIgnoreCase(fi, FIRMWARE_ID_D2_GKHN_001) || StringUtils.equalsIgnoreCase(fi, FIRMWARE_ID_BAT_XG_001) || StringUtils.equalsIgnoreCase(fi, FIRMWARE_ID_BAT_XG_002);
    }

    /**
     * Always false outside the qmsy package. Inside it, a null list or one with at most one entry
     * returns true. Otherwise the distinct values are counted, including index 0. Four or five
     * distinct values return false. Any other count returns true only when the last entry is "sd"
     * (any case) or the localized normal label. Example: [sd, sd] has 1 distinct value and ends in
     * "sd", so the result is true.
     */
    public static boolean mustModify(List<String> list) {
        if (!isQmsyApp()) {
            return false;
        }
        if (list == null || list.size() <= 1) {
            return true;
        }
        boolean result = false;
        List<String> sizeList = new ArrayList<>();
        sizeList.add(list.get(0));

        for (int i = 1; i < list.size(); i++) {
            if (!sizeList.contains(list.get(i))) {
                sizeList.add(list.get(i));
            }
        }

        if (sizeList.size() == 4 || sizeList.size() == 5) { // good 不处理
            return false;
        }

        String defaultMaxsSize = list.get(list.size() - 1);
        String bq = ResourcesUtil.getString(R.string.normal_definition);
        if (StringUtils.equalsIgnoreCase(defaultMaxsSize, "sd")) {
            result = true;
        } else if (StringUtils.equalsIgnoreCase(bq, defaultMaxsSize)) { // 最大值是标清
            result = true;
        }

        return result;
    }

    public static void setDuoigeText(TextView slow_flash_text, CheckBox set_led_operated, TextView set_sub_title) {
        slow_flash_text.setText(R.string.txt_light_flash_slowly);
        set_led_operated.setText(R.string.txt_light_flashing_slowly);
        set_sub_title.setText(R.string.txt_no_slow_flash);
    }

    /**
     * A missing device is treated as supporting AEC.
     */
    public static boolean supportAec(DeviceItem data) {
        if (data == null) {
            return true;
        }
        String fi = data.firmware_id;
        return supportAecByFirmwareId(fi);
    }

    /**
     * Only FIRMWARE_ID_BAT_GKH_003, matched ignoring case, returns false.
     */
    public static final boolean supportAecByFirmwareId(String fi) {
        if (StringUtils.equalsIgnoreCase(fi, FIRMWARE_ID_BAT_GKH_003)) {
            return false;
        } else {
            return true;
        }
    }


}
