/*
 * Maps integer codes to ad display corners, with lookup by code.
 */
package com.ixdevex.icam.feat.advert

/**
 * Describe: 广告显示位置枚举
 */
enum class AdShowPosition constructor(val value: Int) {
    TOP_LEFT(1),
    TOP_RIGHT(2),
    BOTTOM_LEFT(3),
    BOTTOM_RIGHT(4),
    POSITION_ERROR(0);

    companion object {

        /**
         * Returns null for codes with no entry, e.g. 5, while 0 matches POSITION_ERROR.
         */
        fun fromValue(value: Int): AdShowPosition? {
            return values().find { it.value == value }
        }
    }
}
