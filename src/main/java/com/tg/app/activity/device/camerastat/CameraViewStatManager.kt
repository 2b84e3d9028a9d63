/*
 * Reads a remote switch for stat logging and sends stat uploads to a background thread. init
 * requests the config. Only a successful response clears needsInitConfig, so a failed request is
 * retried on the next init. The parsed flag persists in MMKV under its key.
 */
package com.tg.app.activity.device.camerastat

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.brirolin.core.backend.service.api.CoreApiUrl
import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGApplicationBase
import com.brirolin.base.toolkit.TGThreadPool
import java.util.HashMap

object CameraViewStatManager {
    private var needsInitConfig = true
    var isOpenLog by MMKVDelegates("camera_view_stat_open_log", false)
        private set

    private fun initCallback(resp: HttpResponse) {
        // If the response succeeds but does not parse, isOpenLog stays unchanged, yet no further
        // config requests are made.
        if (resp.isSuccess) {
            needsInitConfig = false
            val logConfig = resp.parse(LogConfig::class.java)
            logConfig?.apply {
                isOpenLog = previewStatStatus == 1
            }
        }
    }

    private fun loadConfig() {
        if (needsInitConfig.not()) return
        if (StringUtils.isEmpty(CoreApiUrl.TG_UPLOAD_LOG)) return
        Http.build().host(CoreApiUrl.TG_UPLOAD_LOG)
            .path("/exception/app/debug/config")
            .post {
                initCallback(it)

            }
    }

    fun init() {
        loadConfig()
    }

    private fun uploadBackground(params: HashMap<String, String>) {
        LogManager(TGApplicationBase.getApplicationContext())
            .uploadLog(params)
    }

    /**
     * 上传
     * */
    fun uploadStatData(params: HashMap<String, String>) {
        // A pool thread builds a new LogManager for each upload, so the caller does not wait for
        // it.
        TGThreadPool.execute {
            uploadBackground(params)
        }
    }
}
