/*
 * Holds the OAID permission flag and a nullable test-mode flag, which defaults to false.
 */
package com.ixdevex.icam.feat.advert

data class AdvertSdkConfig(
    val isCanUseOaid: Boolean,
    val testMode: Boolean? = false,
)
