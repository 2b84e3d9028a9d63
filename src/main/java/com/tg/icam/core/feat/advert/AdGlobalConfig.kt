/*
 * Singleton that holds the advert configuration, answers per-placement lookups and refreshes
 * itself from the server. loadConfig first loads the stored copy through TGAdvertConfig so lookups
 * work at once. It then uses requireAd to schedule one server request at a time, run after 500 ms.
 * requireConfigTask merges the response, stores it and notifies the listener. Every lookup goes
 * through platformList, which is empty when the global switch is 0. When localDebug is true, the
 * JSON in localAdConfig replaces the held configuration.
 */
package com.tg.icam.core.feat.advert

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.brirolin.core.data.structure.Resp
import com.tg.appcommon.android.TGLog
import com.brirolin.base.toolkit.TGThreadPool

/**
 * 广告配置：存储了各个SDK广告开关等配置，需要统一在这个类查询
 */
class AdGlobalConfig private constructor() {

    @Volatile
    private var requireAd = false

    /**
     * Replaced by the stored copy in loadConfigImpl, by a server result in requireConfigTask, or
     * by initAdConfig.
     */
    private var adConfigEntity: TGADConfigEntity? = null


    companion object {
        const val TAG = "TGAdvertLog_AdGlobalConfig"

        @JvmStatic
        var localDebug: Boolean? = false

        @JvmStatic
        var localAdConfig: String = ""

        // Kotlin callers use both instance and getInstance(); the property's own getter gets
        // another JVM name so the two do not clash.
        val instance: AdGlobalConfig
            @JvmName("instanceValue") get() = InstanceHolder.instance

        @JvmStatic
        fun getInstance(): AdGlobalConfig = InstanceHolder.instance

        @JvmStatic
        fun localConfigDebug(requireAd: Boolean, config: String) {
            this.localDebug = requireAd
            this.localAdConfig = config
        }


        private fun requireConfigTask(config: AdGlobalConfig, context: Context, listener: AdGlobalConfigListener?) {
            TGLog.i(TAG, "require requireAd" + config.requireAd)
            TGAdvertConfig.require(context) { adConfigEntityResp ->
                TGLog.i(TAG, "require adConfigEntityResp = $adConfigEntityResp")
                if (adConfigEntityResp != null) {
                    val lastConfig = adConfigEntityResp

                    if (lastConfig.success) {
                        val tgadConfigEntity = lastConfig.data
                        TGLog.i(TAG, "require TGADConfigEntity = $tgadConfigEntity requireAd true")
                        if (tgadConfigEntity != null) {
                            if (tgadConfigEntity.list != null && tgadConfigEntity.list!!.isNotEmpty()) {
                                // A non-empty new list is adopted if nothing is held or the held
                                // list is empty; otherwise it is adopted only if the first
                                // platform names match. For example, held "A" against new "B"
                                // keeps the old entity.
                                if (config.adConfigEntity == null) {
                                    config.adConfigEntity = tgadConfigEntity
                                } else {
                                    if (config.adConfigEntity!!.list != null && config.adConfigEntity!!.list!!.isNotEmpty()) {
                                        // 新的配置是否与旧的配置相同
                                        val source = config.adConfigEntity!!.list!![0]
                                        val target = tgadConfigEntity.list!![0]
                                        if (StringUtils.equals(source?.name, target?.name)) {
                                            // 平台名称相同时才使用新的配置
                                            config.adConfigEntity = tgadConfigEntity
                                        }
                                    } else {
                                        config.adConfigEntity = tgadConfigEntity
                                    }
                                }
                            }
                            val adFlag = tgadConfigEntity.globalAdSwitch

                            // This uses the new response, not the entity kept in memory: null or
                            // any value other than 0 means ads are needed whenever the new list is
                            // non-empty.
                            if (adFlag != null && adFlag == 0) {
                                config.requireAd = false
                            } else {
                                config.requireAd =
                                    tgadConfigEntity.list != null && tgadConfigEntity.list!!.isNotEmpty()
                            }

                            TGLog.i(TAG, "require requireConfigAsync requireAd = " + config.requireAd)

                            // The response is persisted even when the merge above kept the old
                            // entity in memory.
                            TGAdvertConfig.saveAdObject(context, tgadConfigEntity)
                            if (localDebug != null && localDebug == true) {
                                config.initAdConfig(context)
                            }
                        } else {
                            // A successful response without data falls back to an empty or
                            // local-debug configuration.
                            config.initAdConfig(context)
                        }
                    } else {
                        config.requireAd = false
                        config.initAdConfig(context)
                    }
                } else {
                    config.initAdConfig(context)
                }

                TGLog.i(TAG, "requireConfigAsync requireAd" + config.requireAd)
                // The request is over: a later loadConfig asks the server again.
                config.requireAd = false
                // Reached on every branch, so the listener is told once per server response
                // whatever its outcome.
                listener?.onSuccess()
            }
        }
    }

    fun setRequireAd(requireAd: Boolean) {
        this.requireAd = requireAd
    }

    /**
     * Replaces the held entity with an empty TGADConfigEntity, or in debug mode with the parsed
     * localAdConfig, and persists the result.
     */
    private fun initAdConfig(context: Context) {
        adConfigEntity = TGADConfigEntity()
        if (Companion.localDebug != null && Companion.localDebug == true) {
            TGLog.i(TAG, "initAdConfig")
            val gson = Gson()
            val adJson: String = Companion.localAdConfig
            TGLog.i(TAG, "initAdConfigFromDefaultJson: $adJson")
            adConfigEntity = gson.fromJson(adJson, TGADConfigEntity::class.java)
        }
        TGAdvertConfig.saveAdObject(context, adConfigEntity)
    }

    /**
     * When a stored entity exists, the listener is notified here at once. Otherwise a fresh entity
     * is set and notification waits for the server task.
     */
    private fun loadConfigImpl(context: Context, listener: AdGlobalConfigListener?) {
        //初始化数据，从本地获取配置
        TGLog.i(TAG, "loadConfigImpl requireAd $requireAd localDebug = $localDebug")

        adConfigEntity = TGAdvertConfig.getAdObject(context, TGADConfigEntity::class.java)
        TGLog.i(TAG, "loadConfigImpl mTGADConfigEntity = $adConfigEntity")
        if (adConfigEntity != null) {
            if (Companion.localDebug != null && Companion.localDebug == true) {
                initAdConfig(context)
            }
            listener?.onSuccess()
            return
        }

        initAdConfig(context)
    }

    /**
     * 检查指定id的广告的开关是否开启
     *
     * 要求开启：pl.adId == id && pl.switch == 1
     *
     */
    private fun isPlacementEnabled(placementId: String?): Boolean {
        // 检查指定广告位在指定平台是否启用
        // switch: 0=关闭, 1=开启
        val platforms = this.platformList
        // Only the first platform that lists the id decides; later platforms are never consulted,
        // even if they list it too.
        if (platforms == null || platforms.isEmpty()) return false

        for (platform in platforms) {
            if (platform == null || platform.list == null || platform.list!!.isEmpty()) continue

            var placement: AdPlacement? = null
            for (pl in platform.list!!) {
                if (StringUtils.equals(pl.adId, placementId)) {
                    placement = pl
                    break
                }
            }

            if (placement == null) continue
            // Only a switch of exactly 1 counts as enabled; null or any other value is off.
            return placement.switch != null && placement.switch == 1
        }
        return false
    }

    /**
     * 获取指定广告位的 switchTimeout（单位毫秒）。
     * 如果未找到对应的 placement 则返回 0。
     */
    private fun getPlacementSwitchTimeoutMs(placementId: String?): Int {
        val platforms = this.platformList
        if (platforms == null || platforms.isEmpty()) return 0

        for (platform in platforms) {
            if (platform == null || platform.list == null || platform.list!!.isEmpty()) continue

            for (pl in platform.list!!) {
                if (StringUtils.equals(pl.adId, placementId)) {
                    // The first match across all platforms wins; a match whose switchTimeoutMs is
                    // null throws NullPointerException.
                    return pl.switchTimeoutMs!!
                }
            }
        }
        return 0
    }


    /**
     * 获取广告加载超时时长，默认8s
     */
    fun getAdLoadTimeoutMs(placementId: String?): Int {
        val platforms = this.platformList
        // 8000 ms is used when there are no platforms or no match; a matched value is returned as
        // is, even 0.
        if (platforms == null || platforms.isEmpty()) return 8000

        for (platform in platforms) {
            if (platform == null || platform.list == null || platform.list!!.isEmpty()) continue
            for (pl in platform.list!!) {
                if (StringUtils.equals(pl.adId, placementId)) {
                    return pl.loadTimeoutMs!!
                }
            }
        }
        return 8000
    }

    /**
     * 获取广告类型，未找到时返回 AdType.ERROR
     */
    fun getAdType(placementId: String?): AdType? {
        val platforms = this.platformList
        if (platforms == null || platforms.isEmpty()) return AdType.ERROR

        for (platform in platforms) {
            if (platform == null || platform.list == null || platform.list!!.isEmpty()) continue
            for (pl in platform.list!!) {
                if (StringUtils.equals(pl.adId, placementId)) {
                    // An unknown type string makes fromValue return null, so callers can get null
                    // as well as ERROR.
                    return AdType.fromValue(pl.adType!!)
                }
            }
        }
        return AdType.ERROR
    }

    /**
     * 全局开关未关闭时返回配置中的平台列表，否则返回一个空列表。
     */
    val platformList: MutableList<AdPlatform?>?
        get() = if (this.isServerEnable) {
            adConfigEntity!!.list
        } else {
            ArrayList()
        }

    /**
     * 获取指定广告位的展示间隔时长，如果不存在则为0
     */
    fun getShowInterval(placementId: String?): Int {
        val platforms = this.platformList
        if (platforms == null || platforms.isEmpty()) {
            return 0
        }

        for (platform in platforms) {
            if (platform == null || platform.list == null || platform.list!!.isEmpty()) {
                continue
            }
            for (pl in platform.list!!) {
                if (StringUtils.equals(pl.adId, placementId)) {
                    // Same first-match rule as the other lookups; a null showIntervalMs on the
                    // match throws.
                    return pl.showIntervalMs!!
                }
            }
        }
        return 0
    }

    /**
     * 获取指定广告位的第三方广告ID，如果不存在则为 ""
     */
    fun getThirdId(placementId: String?): String {
        val platforms = this.platformList
        if (platforms == null || platforms.isEmpty()) return ""

        for (platform in platforms) {
            if (platform == null || platform.list == null || platform.list!!.isEmpty()) continue

            var placement: AdPlacement? = null
            for (pl in platform.list!!) {
                if (StringUtils.equals(pl.adId, placementId)) {
                    placement = pl
                    break
                }
            }
            // As in isPlacementEnabled, the first platform holding the id decides, and a null
            // thirdId becomes "".
            if (placement == null) continue
            if (placement.thirdId == null) return ""
            return placement.thirdId!!
        }
        return ""
    }

    /**
     * 获取全局广告开关（1:开 0:关）; 若配置缺失则返回0
     */
    fun getAdSwitch(): Int {
        if (adConfigEntity != null) {
            // The stored value is returned as is; isAdSwitch treats only exactly 1 as on.
            return adConfigEntity!!.globalAdSwitch ?: 0
        }
        return 0
    }

    /**
     * 获取指定广告位的 switchTimeout（单位毫秒）
     * 如果未找到或值为0，返回默认 300000ms（5分钟）
     */
    fun getAdSwitchTimeoutMs(placementId: String): Int {
        val timeout = getPlacementSwitchTimeoutMs(placementId)
        // No match or a stored 0 gives 5 * 60 * 1000 = 300000 ms; a stored 60000 is returned
        // unchanged.
        return if (timeout == 0) 5 * 60 * 1000 else timeout
    }

    /**
     * 是否为指定广告位开启广告开关
     */
    fun isAdSwitch(placementId: String?): Boolean {
        // All three must hold; getAdSwitch must be exactly 1 and the placement's own switch must
        // be 1.
        return AdvertManager.advertEnable && getAdSwitch() == 1 && isPlacementEnabled(placementId)
    }

    /**
     * 是否启用备用广告源
     */
    fun isBackupAdSwitch(): Boolean {
        // Requires a held entity whose backupAdSwitch is exactly 1; null counts as off.
        return AdvertManager.advertEnable && adConfigEntity != null && adConfigEntity!!.backupAdSwitch != null && adConfigEntity!!.backupAdSwitch == 1
    }

    val isServerEnable: Boolean
        /**
         * 检查全局广告开关是否启用（确认没有关闭）
         */
        get() = if (this.adConfigEntity != null && (this.adConfigEntity!!.globalAdSwitch == null || this.adConfigEntity!!.globalAdSwitch != 0)) {
            true
        } else {
            false
        }

    fun loadConfig(context: Context?, listener: AdGlobalConfigListener?) {
        //初始化数据，从本地获取配置
        loadConfigImpl(context!!, listener)

        TGLog.i(TAG, "requireAd " + requireAd + " localDebug = " + localDebug)
        // The check and the set happen under the class lock, so concurrent callers cannot both
        // schedule a request.
        synchronized(AdGlobalConfig::class.java) {
            // 检查标志位，如果已经是true，则返回，表明目前已经在请求广告配置
            if (requireAd) {
                return
            }
            // 标志位为false，说明目前无人在请求广告配置，则执行请求并设置标志位为true
            requireAd = true
        }
        try {
            loadConfigDelayed(context, listener)
        } catch (e: Exception) {
            TGLog.i(TAG, "loadConfigImpl stackTraceString:" + Log.getStackTraceString(e))
        }
    }

    private fun loadConfigDelayed(context: Context, listener: AdGlobalConfigListener?) {
        // The server request starts on TGThreadPool after a 500 ms delay, not on the calling
        // thread.
        TGThreadPool.executeDelay({ requireConfigTask(this, context, listener) }, 500)
    }


    private object InstanceHolder {
        /**
         * Created on first access to instance, when the JVM initialises this holder object.
         */
        val instance: AdGlobalConfig = AdGlobalConfig()
    }

    interface AdGlobalConfigListener {
        fun onSuccess()
    }
}
