/*
 * What the user does on the install guide: swipe to a page, or tap next.
 */
package com.ixdevex.icam.feat.device_setting.guide

sealed class InstallGuideViewIntent {
    data class ScrollTo(val position: Int) : InstallGuideViewIntent()
    object NextClick : InstallGuideViewIntent()
}
