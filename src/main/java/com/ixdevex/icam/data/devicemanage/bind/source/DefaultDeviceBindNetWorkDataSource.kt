/*
 * Binds a scanned device through the bind API, sending one request per UUID found in the scan
 * result. A scan result of the form "A&B" is split into two UUIDs and both are bound in order,
 * first A and then B; any other non-empty text is bound as a single UUID. The two responses are
 * merged into one Result: the first UUID's outcome wins unless only the second succeeded. The
 * returned data is tagged with whichever UUID produced it.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.core.remote.network.BrirolinRetrofit
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGLog
import com.tg.data.http.entity.TimeZoneBean

import javax.inject.Inject

import retrofit2.Retrofit

class DefaultDeviceBindNetWorkDataSource @Inject constructor(
    @BrirolinRetrofit val retrofit: Retrofit,
) : DeviceBindNetWorkDataSource {

    /**
     * The Retrofit service proxy is built on first use rather than at injection time, and the same
     * instance is reused afterwards.
     */
    private val apiLazy = lazy {
        retrofit.create(DeviceBindApi::class.java)
    }
    private val api: DeviceBindApi
        get() = apiLazy.value

    override suspend fun bindDevice(
        scanResult: String,
        deviceType: String,
        addType: String
    ): Result<DeviceBindResult> {
        // Without an '&' the whole scan result is the first UUID, and the second stays empty so no
        // second request is sent.
        var firstUUID = scanResult
        var secondUUID = ""
        if (
            !StringUtils.isEmpty(scanResult) &&
            scanResult.contains("&")
        ) {
            scanResult.split("&")
                .let {
                    if (it.size >= 2) {
                        // Only the first two parts are used: "A&B&C" gives A and B, and "A&" gives
                        // A and an empty second UUID.
                        firstUUID = (it[0]); secondUUID = (it[1])
                    }
                }
        }
        // One time zone value is read once and sent with both requests.
        val timeZone = TimeZoneBean.getTimeZone()
        // Always bind UUID1 first
        val firstBindDevice = api.bindDevice(
            mapOf(
                "uuid" to firstUUID,
                "scan_result" to "$firstUUID&$deviceType",
                "add_type" to addType,
                "tz" to timeZone
            )
        )
        TGLog.i("DeviceProgressFragment", "firstUUID: $firstUUID, deviceType: $deviceType")
        // Also bind UUID2 if the scan result contains one
        if (!StringUtils.isEmpty(scanResult) && scanResult.contains("&") && !StringUtils.isEmpty(secondUUID)) {
            val secondBindDevice = api.bindDevice(
                mapOf(
                    "uuid" to secondUUID,
                    "scan_result" to "$secondUUID&$deviceType",
                    "add_type" to addType,
                    "tz" to timeZone
                )
            )
            TGLog.i("DeviceProgressFragment", "secondUUID: $secondUUID, deviceType: $deviceType")
            // Only use UUID2 result if UUID1 failed and UUID2 succeeded
            return if (secondBindDevice.isSuccessful && !firstBindDevice.isSuccessful) {
                // Setting the UUID on the returned data records which of the two UUIDs was
                // actually bound.
                secondBindDevice.data!!.uuid = secondUUID
                com.ixdevex.icam.data.common.result.Result.Success(secondBindDevice.data!!)
            } else {
                // Use UUID1 result (success or failure)
                return if (firstBindDevice.isSuccessful) {
                    firstBindDevice.data!!.uuid = firstUUID
                    com.ixdevex.icam.data.common.result.Result.Success(firstBindDevice.data!!)
                } else {
                    // When both fail, the caller sees the first request's code and message, not
                    // the second's.
                    com.ixdevex.icam.data.common.result.Result.Failed(firstBindDevice.code, firstBindDevice.msg)
                }
            }
        }
        // No UUID2, use UUID1 result
        return if (firstBindDevice.isSuccessful) {
            firstBindDevice.data!!.uuid = firstUUID
            com.ixdevex.icam.data.common.result.Result.Success(firstBindDevice.data!!)
        } else {
            com.ixdevex.icam.data.common.result.Result.Failed(firstBindDevice.code, firstBindDevice.msg)
        }
    }
}
