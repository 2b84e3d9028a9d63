/*
 * Exposes a lazily created singleton and keeps the Google consent manager in a companion field.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.content.Context
import com.ixdevex.icam.feat.advert_admob.GoogleMobileAdsConsentManager
import com.tg.appcommon.android.TGApplicationBase

class AdvertHelper {

    /**
     * The holder object is initialized on first access, so the helper is created only when
     * instance is first read.
     */
    private object InstanceHolder {

        val helper = AdvertHelper()
    }

    companion object {

        @JvmStatic
        val instance get() = InstanceHolder.helper

        /**
         * Reading this before gatherConsent has run throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var googleMobileAdsConsentManager: GoogleMobileAdsConsentManager

        @JvmStatic
        fun gatherConsent(activity: Activity, adErrorListener: AdErrorListener) {
            // Each call fetches the manager again from the application context and reassigns the
            // field before requesting consent.
            googleMobileAdsConsentManager =
                GoogleMobileAdsConsentManager.getInstance(TGApplicationBase.getApplication())
            googleMobileAdsConsentManager.gatherConsent(activity, adErrorListener)
        }
    }

    fun getDeviceIds(cxt: Context, appIdsUpdater: AppIdsUpdater) {
    }

    interface AppIdsUpdater {

        fun onIdsValid(appId: String)
    }
}
