/*
 * Syncs an app icon badge count with the backend, but only on devices whose brand is listed in
 * supportedBrands. clearBadgeNum zeroes the cached count at once and clears the launcher badge
 * after the server confirms, while getBadgeNum fetches the count, caches it, applies it to the
 * launcher and reports through AppBadgeListener. Both requests post an empty parameter map, and
 * the cached count is read through getAppBadgeNum from the single shared instance.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.tg.app.util.LogUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.BadgeBean
import java.util.Locale

@SuppressLint("CustomSplashScreen")
class BadgeHelper private constructor() {

    /**
     * Last known badge count, written inside the request callbacks; null is possible if the parsed
     * bean carries none, and getAppBadgeNum turns that into 0.
     */
    private var appBadgeNum: Int? = 0

    fun clearBadgeNum() {
        // Lowercasing with Locale.ROOT keeps the match independent of the device locale, so "VIVO"
        // becomes "vivo" and matches; unsupported brands return without a request and leave the
        // cache untouched.
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        if (brand !in supportedBrands) {
            return
        }

        // Reset before the request, so getAppBadgeNum reads 0 even if the server call fails; the
        // launcher badge itself is only cleared on success.
        appBadgeNum = 0

        val paramMap = HashMap<String, Any?>()
        try {
            Http.create().path("/app/badge/clean-badge-num")
                .params(paramMap)
                .post { response: HttpResponse ->
                    if (response.isSuccess) {
                        TGLog.i(TAG, "clearBadgeNum Success")
                        BadgeUtils.setCount(0, TGApplicationBase.getApplicationContext())
                    } else {
                        TGLog.i(TAG, "code:${response.code} message = ${response.message}")
                    }
                }
        } catch (e: Exception) {
            TGLog.i(TAG, "Http stackTraceString:${Log.getStackTraceString(e)}")
        }
    }

    /**
     * The listener fires only on a successful response; for unsupported brands or failed responses
     * it is never called, and it receives the result of BadgeUtils.setCount rather than the count.
     */
    fun getBadgeNum(listener: AppBadgeListener) {
        val brand = Build.BRAND.lowercase(Locale.ROOT)
        if (brand !in supportedBrands) {
            return
        }

        val paramMap = HashMap<String, Any?>()
        try {
            Http.create().path("/app/badge/get-badge-num")
                .params(paramMap)
                .post { response: HttpResponse ->
                    if (response.isSuccess) {
                        val bean = response.parse(BadgeBean::class.java)
                        if (bean != null) {
                            TGLog.i(TAG, "BadgeBean parse token:$bean appBadgeNum:${bean.appBadgeNum}")
                            appBadgeNum = bean.appBadgeNum
                            val badgeState= BadgeUtils.setCount(bean.appBadgeNum, TGApplicationBase.getApplicationContext())
                            listener.onResult(badgeState)
                        } else {
                            // A body that cannot be parsed is treated as a count of 0: the cache
                            // is reset, the launcher badge is cleared and the listener still gets
                            // a result.
                            TGLog.i(TAG, "BadgeBean parse error")
                            appBadgeNum = 0
                            val badgeState=BadgeUtils.setCount(0, TGApplicationBase.getApplicationContext())
                            listener.onResult(badgeState)
                        }
                    }else{
                        TGLog.i(TAG, "code:${response.code} message = ${response.message}")
                    }
                }
        } catch (e: Exception) {
            TGLog.i(TAG, "Http stackTraceString:${Log.getStackTraceString(e)}")
        }
    }

    /** Usage event of a screen, optionally for one device. */
    @JvmOverloads
    fun reportSpm(event: String, uuid: String? = null) {
        if (uuid.isNullOrEmpty()) LogUtils.onEvent(event) else LogUtils.matTrackCustomKVEvent(TGApplicationBase.getApplicationContext(), event, uuid)
    }

    fun getAppBadgeNum(): Int {
        return appBadgeNum?:0
    }

    interface AppBadgeListener {
        fun onResult(isSupport: Boolean)
    }

    companion object{
        private const val TAG = "BadgeHelper"
        /**
         * Entries must be lowercase because they are compared with the lowercased Build.BRAND.
         */
        private val supportedBrands=arrayOf("vivo")
        @JvmStatic
        fun getInstance(): BadgeHelper {
            return SingletonHolder.singleton
        }
    }

    /**
     * The holder object is initialized on the first getInstance call, so the single instance is
     * created lazily and only once.
     */
    private object SingletonHolder {
        val singleton: BadgeHelper = BadgeHelper()
    }
}
