package com.tg.app.view;

import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.appcommon.android.ResourcesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Labels and toolbar icons for the stream qualities a device lists by code (sd, hd, fhd/uhd/fud,
 * wqhd). A quality number (5 SD, 1 HD, 2 full HD, 3 2K) is found in the list through
 * DeviceFeature.getQualityTypeIndex.
 */
public class QualityUIHelper {

    /** The label of a code; an unknown code is shown as it is. */
    public static String getQualitysStr(String code) {
        if (code == null) {
            return "";
        }
        switch (code.toLowerCase(Locale.ROOT)) {
            case "sd":
                return ResourcesUtil.getString(R.string.normal_definition);
            case "hd":
                return ResourcesUtil.getString(R.string.high_definition);
            case "fhd":
            case "uhd":
            case "fud":
                return ResourcesUtil.getString(R.string.full_high_definition);
            case "wqhd":
                return ResourcesUtil.getString(R.string.full_high_definition_uhd);
            default:
                return code;
        }
    }

    /** The labels of every code the device lists, in its order. */
    public static List<String> getQualitys(DeviceFeature feature) {
        List<String> result = new ArrayList<>();
        List<String> codes = feature == null ? null : feature.getSupportResolutions();
        if (codes != null) {
            for (String code : codes) {
                result.add(getQualitysStr(code));
            }
        }
        return result;
    }

    /** Position of the quality in the device's list, -1 when the device does not list it. */
    public static int getIndex(DeviceFeature feature, int quality) {
        List<String> codes = feature == null ? null : feature.getSupportResolutions();
        if (codes == null) {
            return -1;
        }
        for (int i = 0; i < codes.size(); i++) {
            if (feature.getQualityTypeIndex(i) == quality) {
                return i;
            }
        }
        return -1;
    }

    /** The label of the quality; the device's first entry when it does not list it. */
    public static String getQualityType(DeviceFeature feature, int quality) {
        List<String> codes = feature == null ? null : feature.getSupportResolutions();
        if (codes == null || codes.isEmpty()) {
            return "";
        }
        int index = getIndex(feature, quality);
        return getQualitysStr(codes.get(Math.max(index, 0)));
    }

    /** The toolbar icon of the quality, 0 when the device does not list it. */
    public static int getQualityResId(DeviceFeature feature, int quality) {
        int index = getIndex(feature, quality);
        if (index < 0) {
            return 0;
        }
        switch (feature.getSupportResolutions().get(index).toLowerCase(Locale.ROOT)) {
            case "sd":
                return R.mipmap.icon_camera_player_sd;
            case "hd":
                return R.mipmap.icon_camera_player_hd;
            case "wqhd":
                return R.mipmap.icon_camera_player_uhd;
            default:
                return R.mipmap.icon_camera_player_fhd;
        }
    }
}
