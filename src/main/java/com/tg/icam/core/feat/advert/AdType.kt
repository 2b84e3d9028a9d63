/*
 * Lists advert formats by their config string; fromValue needs an exact, case-sensitive match and
 * returns null when none matches.
 */
package com.tg.icam.core.feat.advert

// 广告类型枚举（0：开屏，1：banner，2：插屏，3：原生）
enum class AdType(val value: String) {
    SPLASH("splash"),
    BANNER("banner"),
    INTERSTITIAL("interstitial"),
    NATIVE("native"),
    ERROR("");
    companion object {
        fun fromValue(value: String): AdType? {
            return entries.find { it.value == value }
        }
    }
}
