/*
 * Lets the user pick a Wi-Fi network on the selection screen. On RESULT_OK, the screen's returned
 * extras are added to the chain params and the chain proceeds; on any other result it terminates.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor

class DeviceBindingWiFiSelectInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        Router.from(chain.context())
            .to("router://brirolin-ai/binding/wifi/select")
            .param(chain.params())
            .result {
                if (it.resultCode == Activity.RESULT_OK) {
                    // If the result carries no Intent or no extras, the chain still proceeds with
                    // its params as they were.
                    val bundle = it.data?.extras
                    if (bundle != null) {
                        chain.params().putAll(bundle)
                    }
                    chain.proceed(chain.params())
                } else {
                    chain.terminate(chain.params())
                }
            }.launch()
    }

    companion object {
        private const val LOG_TAG = "_DeviceBinding__DeviceBindingApSearchInterceptor_"
    }
}
