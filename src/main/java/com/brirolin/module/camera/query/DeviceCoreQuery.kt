/*
 * The plain device-list query: one page of the account's devices from the backend, optionally
 * narrowed by a name keyword or a single uuid. The page comes back raw (the "data" JSON), and a
 * failed call is carried as an RxResponse with isSuccess false.
 */
package com.brirolin.module.camera.query

import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.response.RxResponse
import com.google.gson.JsonElement
import com.tg.appcommon.android.TGLog
import com.welveto.custom.config.ApiUrl
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object DeviceCoreQuery {

    private const val TAG = "_DeviceCoreQuery_"

    @JvmStatic
    fun queryDevicePagination(page: Int, pageSize: Int, keyword: String?, deviceUuid: String?): Observable<RxResponse<JsonElement>> {
        val builder = Http.build().path(ApiUrl.DEVICE_LIST_DETAIL)
            .param("page", page)
            .param("page_size", pageSize)
        if (!keyword.isNullOrEmpty()) builder.param("keyword", keyword)
        if (!deviceUuid.isNullOrEmpty()) builder.param("uuid", deviceUuid)
        @Suppress("DEPRECATION")
        return builder.post()
            .map { resp ->
                val result = RxResponse<JsonElement>()
                result.isSuccess = resp.isSuccess
                result.content = resp.data
                result.errorCode = resp.code ?: 0
                if (!resp.isSuccess) result.errorMsg = resp.message ?: "code ${resp.code}"
                result
            }
            .onErrorReturn { e ->
                TGLog.i(TAG, "[queryDevicePagination] $e")
                RxResponse.createFailed<JsonElement>(e.toString())
            }
            .subscribeOn(Schedulers.io())
    }
}
