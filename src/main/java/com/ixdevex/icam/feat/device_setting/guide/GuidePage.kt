/*
 * One page of the install guide: a picture and the words under it.
 */
package com.ixdevex.icam.feat.device_setting.guide

import androidx.annotation.DrawableRes

data class GuidePage(
    @DrawableRes val coverRes: Int,
    val description: String,
)
