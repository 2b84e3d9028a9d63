/*
 * The install guide's pages and the one shown.
 */
package com.ixdevex.icam.feat.device_setting.guide

data class InstallGuideUiState(
    val guidePages: List<GuidePage> = emptyList(),
    val currentPosition: Int = 0,
)
