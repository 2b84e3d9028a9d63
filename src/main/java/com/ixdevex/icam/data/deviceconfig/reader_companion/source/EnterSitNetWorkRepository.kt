/*
 * A device's push notification settings in the cloud (the alarm switcher read and the
 * notification edit call of DeviceMessageQuery), as Results.
 */
package com.ixdevex.icam.data.deviceconfig.reader_companion.source

import com.alibaba.fastjson.JSONObject
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.module.message.query.DeviceMessageQuery
import com.ixdevex.icam.data.common.result.Result
import com.tg.data.http.entity.NotifyDataBean
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EnterSitNetWorkRepository @Inject constructor() {

    /** deviceId is the cloud's id of the device; the settings are looked up by uuid. */
    @Suppress("UNUSED_PARAMETER")
    suspend fun getNotifySetting(uuid: String, deviceId: Long): Result<NotifyDataBean> =
        call(DeviceMessageQuery.readSwitch(uuid))

    suspend fun changeNotifySetting(params: JSONObject): Result<*> =
        call(DeviceMessageQuery.updateSwitch(params))

    private suspend fun <T> call(observable: Observable<RxResponse<T>>): Result<T> = withContext(Dispatchers.IO) {
        val response = runCatching { observable.blockingFirst() }.getOrElse { RxResponse.createFailed<T>(it.toString()) }
        val content = response.content
        if (response.isSuccess && content != null) {
            Result.Success(content)
        } else {
            Result.Failed(response.errorCode, response.errorMsg ?: "")
        }
    }
}
