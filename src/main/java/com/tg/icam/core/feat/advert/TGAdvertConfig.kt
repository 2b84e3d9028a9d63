package com.tg.icam.core.feat.advert

import android.content.Context
import com.brirolin.core.backend.service.request.Http
import com.google.gson.Gson
import com.brirolin.core.data.structure.Resp
import com.tg.appcommon.android.TGLog

/**
 * Stores the ad configs (as JSON in the app's preferences) and fetches the platform config
 * ([TGADConfigEntity]) from the server.
 */
object TGAdvertConfig {
    private const val TAG = "TGAdvertLog_TGAdvertConfig"
    private const val PREFS = "tg_advert_config"
    private const val KEY_AD_CONFIG_ENTITY = "ad_config_entity"

    /** Server path of the platform config. */
    const val AD_GET_PATH = "/app/ad/get"

    private val gson = Gson()

    /** Saves [value] under [key]; null removes what was saved. */
    @JvmStatic
    fun saveAdObject(context: Context, key: String, value: Any?) {
        val editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        if (value == null) {
            editor.remove(key)
        } else {
            editor.putString(key, gson.toJson(value))
        }
        editor.apply()
    }

    /** What was saved under [key], or null when nothing (readable) is there. */
    @JvmStatic
    fun <T> getAdObject(context: Context, key: String, clazz: Class<T>): T? {
        val json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)
            ?: return null
        return try {
            gson.fromJson(json, clazz)
        } catch (e: Exception) {
            TGLog.i(TAG, "getAdObject $key parse error: ${e.message}")
            null
        }
    }

    @JvmStatic
    fun saveAdObject(context: Context, entity: TGADConfigEntity?) {
        saveAdObject(context, KEY_AD_CONFIG_ENTITY, entity)
    }

    @JvmStatic
    fun <T> getAdObject(context: Context, clazz: Class<T>): T? {
        return getAdObject(context, KEY_AD_CONFIG_ENTITY, clazz)
    }

    /**
     * Asks the server for the platform config. [callback] gets a successful Resp with the config,
     * an unsuccessful one with the server's code and message, or null when the request could not
     * be sent.
     */
    @JvmStatic
    fun require(context: Context, callback: (Resp<TGADConfigEntity>?) -> Unit) {
        try {
            Http.create().path(AD_GET_PATH).params(HashMap<String, Any?>()).post { response ->
                if (response.isSuccess) {
                    callback(Resp<TGADConfigEntity>(true, data = response.parse(TGADConfigEntity::class.java)))
                } else {
                    TGLog.i(TAG, "require code = ${response.code} message = ${response.message}")
                    callback(Resp.error(response.code ?: -1, response.message ?: ""))
                }
            }
        } catch (e: Exception) {
            TGLog.i(TAG, "require error: ${e.message}")
            callback(null)
        }
    }
}
