/*
 * Shows a settings item's icon in an ImageView. A non-blank URL is loaded through Glide; otherwise
 * the item's local drawable resource is used.
 */
package com.ixdevex.icam.feat.device_setting.main;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import kotlin.text.StringsKt;

public final class DeviceSettingItemAdapterKt {
    private static final int FLAG_SET = 1;
    private static final int FLAG_UNSET = 0;

    static final void bindIcon(ImageView imageView, SettingItem settingItem) {
        // 加载icon：优先使用网络地址，否则使用本地资源
        final String iconUrl = settingItem.getIconUrl();
        // A URL of only whitespace, such as "  ", counts as missing, so the local resource is
        // used.
        boolean hasUrl = iconUrl != null && !StringsKt.isBlank(iconUrl);
        if (hasUrl) {
            Glide.with(imageView).load(settingItem.getIconUrl()).into(imageView);
        } else if (settingItem.getIconRes() != null) {
            imageView.setImageResource(settingItem.getIconRes());
        }
    }
}
