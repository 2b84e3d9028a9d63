/*
 * Holds a single load-timeout constant of 8000.
 */
package com.ixdevex.icam.feat.advert

@Suppress("PropertyName")
class ColdLoadTimeoutConfig {

    companion object {
        const val LOAD_TIMEOUT: Int = 8000
    }
}
