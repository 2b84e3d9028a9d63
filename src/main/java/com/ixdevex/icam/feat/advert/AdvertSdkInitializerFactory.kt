/*
 * Provides a platform initializer by key and a checker that decides whether a platform's SDK may
 * start. create returns null for keys other than "admob", "tradplus" and "topon". initChecker
 * reads the init flags of the other SDKs, so the order of initialization determines which
 * platforms can start later.
 */
package com.ixdevex.icam.feat.advert

import com.ixdevex.icam.feat.advert_admob.AdmobAdvertInitializer
import com.ixdevex.icam.feat.advert_topon.TopOnAdvertInitializer
import com.ixdevex.icam.feat.advert_topon.TopOnInitParameters
import com.ixdevex.icam.feat.advert_tradplus.TradPlusAdvertInitializer
import com.ixdevex.icam.feat.advert_tradplus.TradPlusInitParameters

object AdvertSdkInitializerFactory {

    fun create(platform: String): AdvertInitializer? {
        return when (platform) {
            "admob" -> {
                AdmobAdvertInitializer()
            }

            "tradplus" -> {
                TradPlusAdvertInitializer()
            }

            "topon" -> {
                TopOnAdvertInitializer()
            }

            else -> {
                null
            }
        }
    }

    @JvmStatic
    val initChecker: AdInitChecker = object : AdInitChecker {
        // Each branch's return exits initAd directly. "admob" and "tradplus" are allowed only
        // while TopOn's initSdk is false, and "topon" only while TradPlus's is false. A null or
        // unknown key always gives true.
        override fun initAd(key: String?): Boolean {
            return when (key) {
                "admob" -> {
                    return !TopOnInitParameters.initSdk
                }

                "tradplus" -> {
                    return !TopOnInitParameters.initSdk
                }

                "topon" -> {
                    return !TradPlusInitParameters.initSdk
                }

                else -> true
            }
        }
    }
}
