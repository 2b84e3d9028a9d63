/*
 * Opens the reverse QR code network configuration screen with the chain params. When it returns
 * RESULT_OK, any extras it sends back are copied into the params before the chain proceeds. Any
 * other result code terminates the chain.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor

class DeviceBindingReverseQrcodeConfigureInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        Router.from(chain.context())
            .to("router://brirolin-ai/binding/network/configure/reverse-qrcode")
            .param(chain.params())
            .result {
                if (it.resultCode == Activity.RESULT_OK) {
                    val bundle = it.data?.extras
                    if (bundle != null) {
                        // Keys returned by the configuration screen replace params that have the
                        // same key.
                        chain.params().putAll(bundle)
                    }
                    chain.proceed(chain.params())
                } else {
                    chain.terminate(chain.params())
                }
            }.launch()
    }

    companion object {
        private const val LOG_TAG = "_DeviceBinding__DeviceBindingApNetworkConfigureInterceptor"
    }
}
