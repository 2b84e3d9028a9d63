/*
 * Runs the device binding steps in order: preparation, the QR code the user scans from the box,
 * the Wi-Fi the camera should join, the QR code shown to the camera, then the result screen. A
 * step that ends the chain stops it; the result step may start a new run (add again).
 */
package com.brirolin.feature.device.binding.chain

import android.content.Context
import android.os.Bundle
import com.brirolin.feature.device.binding.chain.impl.DeviceBindingPrepareInterceptor
import com.brirolin.feature.device.binding.chain.impl.DeviceBindingQrcodeDisplayInterceptor
import com.brirolin.feature.device.binding.chain.impl.DeviceBindingQrcodeScanInterceptor
import com.brirolin.feature.device.binding.chain.impl.DeviceBindingResultInterceptor
import com.brirolin.feature.device.binding.chain.impl.DeviceBindingWiFiSelectInterceptor
import com.tg.appcommon.android.TGLog

class DeviceChain private constructor(
    private val context: Context,
    private val interceptors: List<DeviceBindingInterceptor>,
    private val index: Int,
    private val params: Bundle,
) : DeviceBindingInterceptor.Chain {

    override fun context(): Context = context

    override fun params(): Bundle = params

    override fun proceed(params: Bundle) {
        if (index + 1 >= interceptors.size) {
            TGLog.i(TAG, "[proceed] chain finished")
            return
        }
        val next = DeviceChain(context, interceptors, index + 1, params)
        interceptors[index + 1].intercept(next)
    }

    override fun terminate(params: Bundle) {
        TGLog.i(TAG, "[terminate] at step $index of ${interceptors.size}")
    }

    companion object {
        private const val TAG = "_DeviceBinding__DeviceChain_"

        /** The steps of one binding run, in order. */
        @JvmStatic
        fun defaultInterceptors(): List<DeviceBindingInterceptor> = listOf(
            DeviceBindingPrepareInterceptor(),
            DeviceBindingQrcodeScanInterceptor(),
            DeviceBindingWiFiSelectInterceptor(),
            DeviceBindingQrcodeDisplayInterceptor(),
            DeviceBindingResultInterceptor(),
        )

        /** Starts a binding run with a copy of the params. */
        @JvmStatic
        @JvmOverloads
        fun launch(
            context: Context,
            params: Bundle = Bundle(),
            interceptors: List<DeviceBindingInterceptor> = defaultInterceptors(),
        ) {
            if (interceptors.isEmpty()) return
            val chain = DeviceChain(context, interceptors, 0, Bundle(params))
            interceptors[0].intercept(chain)
        }
    }
}
