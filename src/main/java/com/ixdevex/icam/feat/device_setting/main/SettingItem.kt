/*
 * One row of the device settings lists: a plain row that opens something, or a row with a switch.
 * viewType tells the adapter which holder draws it.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.view.View
import android.widget.CompoundButton

sealed class SettingItem {
    abstract val iconRes: Int?
    abstract val iconUrl: String?
    abstract val title: String
    abstract val viewType: Int

    class GeneralSettingItem(
        override val iconRes: Int? = null,
        override val iconUrl: String? = null,
        override val title: String,
        val onClickListener: View.OnClickListener,
    ) : SettingItem() {
        override val viewType: Int get() = GeneralSettingViewHolder.TYPE
    }

    class SwitchSettingItem(
        override val iconRes: Int? = null,
        override val title: String,
        var isSwitched: Boolean,
        val onCheckedChangeListener: CompoundButton.OnCheckedChangeListener,
    ) : SettingItem() {
        override val iconUrl: String? get() = null
        override val viewType: Int get() = SwitchSettingViewHolder.TYPE
    }
}
