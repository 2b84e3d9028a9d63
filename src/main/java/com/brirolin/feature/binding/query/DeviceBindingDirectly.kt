package com.brirolin.feature.binding.query

import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret
import com.brirolin.module.add.bind.DeviceBinding
import com.tg.data.http.entity.BindDeviceBean

/**
 * Binds a device to the account at once by its uuid (no set-up of the device first) and tells the
 * outcome: success, or the server's error code and message.
 */
object DeviceBindingDirectly {

    enum class BindingMode(val addType: String) {
        MODE_SCAN("scan")
    }

    /** The two flags and the two texts are passed along by the add screens; this bind does not use them. */
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun requireEx(uuid: String, mode: BindingMode, flag1: Boolean, flag2: Boolean, text1: String, text2: String, result: Consumer<Ret>) {
        DeviceBinding.create().request(uuid, mode.addType, object : DeviceBinding.Callback {
            override fun onSuccess(bind: BindDeviceBean?) = result.accept(Ret.success())

            override fun onError(errorCode: Int, errorMsg: String?) = result.accept(Ret.error(errorCode, errorMsg))
        })
    }
}
