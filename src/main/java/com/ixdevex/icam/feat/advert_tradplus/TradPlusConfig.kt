/*
 * Holds the TradPlus ids. Each instance exposes the app, splash and hot-start ids chosen from
 * private constants. The companion adds the platform name checked by the initializer and a load
 * timeout value.
 */
package com.ixdevex.icam.feat.advert_tradplus

/**
 * Central configuration of the TradPlus ids.
 **/
class TradPlusConfig {

    val appId: String = DEFAULT_APP_ID

    val splashId: String = DEFAULT_SPLASH_ID

    val hotStartId: String = ALT_HOT_START_ID_A

    companion object {

        const val PLATFORM_NAME = "tradplus"

        /**
         * Default appid
         */
        private const val DEFAULT_APP_ID = "YOUR_TRADPLUS_APP_ID"

        private const val ALT_APP_ID = "YOUR_TRADPLUS_APP_ID"

        private const val ALT_SPLASH_ID = "YOUR_TRADPLUS_SPLASH_ID"

        private const val ALT_HOT_START_ID_A = "YOUR_TRADPLUS_HOT_START_ID"

        private const val ALT_HOT_START_ID_B = "YOUR_TRADPLUS_HOT_START_ID"

        private const val DEFAULT_SPLASH_ID = "YOUR_TRADPLUS_SPLASH_ID"

        const val LOAD_TIMEOUT = 5_000L
    }
}
