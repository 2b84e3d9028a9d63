/*
 * The follow-up device queries: service status and location for a set of uuids (keyed by uuid),
 * and the carrier of a SIM card. A failed call comes back as an RxResponse with isSuccess false.
 */
package com.brirolin.feature.device.query

import com.brirolin.core.backend.service.request.Http
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.core.backend.service.response.RxResponse
import com.brirolin.feature.data.structure.DeviceLocationResp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.DeviceServiceStatusBean
import com.tg.data.http.entity.SimCard
import com.welveto.custom.config.ApiUrl
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

object DeviceAdditionalQuery {

    private const val TAG = "_DeviceAdditionalQuery_"

    /** Service status per uuid; no uuids gives an empty map without asking the server. */
    @JvmStatic
    fun queryService(uuids: List<String>): Observable<RxResponse<HashMap<String, DeviceServiceStatusBean>>> =
        perUuid(ApiUrl.DEVICE_SERVICE_QUERY, uuids, object : TypeToken<HashMap<String, DeviceServiceStatusBean>>() {}.type)

    /** Country, city and time zone per uuid. */
    @JvmStatic
    fun queryLocation(uuids: List<String>): Observable<RxResponse<HashMap<String, DeviceLocationResp>>> =
        perUuid(ApiUrl.DEVICE_LOCATION_QUERY, uuids, object : TypeToken<HashMap<String, DeviceLocationResp>>() {}.type)

    /** The carrier of a SIM card by its ICCID. */
    @JvmStatic
    fun querySimCard(iccId: String): Observable<RxResponse<SimCard>> {
        @Suppress("DEPRECATION")
        return Http.build().path(ApiUrl.DEVICE_GET_OPERATOR).param("iccid", iccId).post()
            .map { resp -> parse<SimCard>(resp, SimCard::class.java) }
            .onErrorReturn { e -> RxResponse.createFailed(e.toString()) }
            .subscribeOn(Schedulers.io())
    }

    private fun <T> perUuid(path: String, uuids: List<String>, type: Type): Observable<RxResponse<HashMap<String, T>>> {
        if (uuids.isEmpty()) return Observable.just(RxResponse.createSuccess(HashMap()))
        @Suppress("DEPRECATION")
        return Http.build().path(path).param("uuid", uuids.joinToString(",")).post()
            .map { resp ->
                val out = parse<HashMap<String, T>>(resp, type)
                if (out.isSuccess && out.content == null) out.content = HashMap()
                out
            }
            .onErrorReturn { e ->
                TGLog.i(TAG, "[$path] $e")
                RxResponse.createFailed(e.toString())
            }
            .subscribeOn(Schedulers.io())
    }

    private fun <T> parse(resp: HttpResponse, type: Type): RxResponse<T> {
        if (!resp.isSuccess) {
            val failed = RxResponse.createFailed<T>(resp.message ?: "code ${resp.code}")
            failed.errorCode = resp.code ?: 0
            return failed
        }
        return try {
            RxResponse.createSuccess(Gson().fromJson<T>(resp.data, type))
        } catch (e: Exception) {
            RxResponse.createFailed(e.toString())
        }
    }
}
