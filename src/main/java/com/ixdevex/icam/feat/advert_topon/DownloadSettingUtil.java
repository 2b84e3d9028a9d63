package com.ixdevex.icam.feat.advert_topon;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixdevex.icam.feat.advert.TGNativeAdBean;

/**
 * Sets up the call-to-action button of a self-rendered native ad: shown with the ad's own text,
 * hidden when the ad has none.
 */
public final class DownloadSettingUtil {

    private DownloadSettingUtil() {
    }

    public static void setDownloadSetting(TGNativeAdBean nativeAdBean, View callToActionButton) {
        if (callToActionButton == null) {
            return;
        }
        String text = nativeAdBean == null ? null : nativeAdBean.getCallToActionText();
        callToActionButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(text) && callToActionButton instanceof TextView) {
            ((TextView) callToActionButton).setText(text);
        }
    }
}
