/*
 * The cloud server's bind call: binds the device of the uuid to the signed-in account.
 */
package com.ixdevex.icam.data.devicemanage.bind.source

import com.ixdevex.icam.data.devicemanage.bind.model.DeviceBindResult
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DeviceBindApi {
    @FormUrlEncoded
    @POST(PATH_BIND)
    suspend fun bindDevice(@FieldMap params: Map<String, String>): DeviceBindResponse<DeviceBindResult>

    companion object {
        const val PATH_BIND = "app/device/bind"
    }
}
