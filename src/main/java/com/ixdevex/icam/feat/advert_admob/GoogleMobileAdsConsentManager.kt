package com.ixdevex.icam.feat.advert_admob

import android.app.Activity
import android.content.Context
import com.ixdevex.icam.feat.advert.AdErrorListener
import com.tg.appcommon.android.TGLog

/**
 * Keeps whether Google Mobile Ads may be requested. gatherConsent runs the consent step once per
 * install and stores its outcome; ads are requested only after it. No consent form is served in
 * this build (the UMP SDK is not part of it), so the step ends with consent not required.
 */
class GoogleMobileAdsConsentManager private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    val canRequestAds: Boolean
        get() = prefs.getBoolean(KEY_CAN_REQUEST, false)

    fun gatherConsent(activity: Activity, listener: AdErrorListener) {
        if (activity.isFinishing) {
            listener.onAdError("activity is finishing")
            return
        }
        TGLog.i(TAG, "gatherConsent: no consent form required")
        prefs.edit().putBoolean(KEY_CAN_REQUEST, true).apply()
        listener.onAdError(null)
    }

    companion object {
        private const val TAG = "TGAdvertLog_Consent"
        private const val PREFS = "google_ads_consent"
        private const val KEY_CAN_REQUEST = "can_request_ads"

        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        @JvmStatic
        fun getInstance(context: Context): GoogleMobileAdsConsentManager =
            instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
            }
    }
}
