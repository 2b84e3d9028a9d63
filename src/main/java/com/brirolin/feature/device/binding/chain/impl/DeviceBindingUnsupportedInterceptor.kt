/*
 * Shows the unsupported-device result screen with the chain params. This step always ends the
 * chain once that screen returns.
 */
package com.brirolin.feature.device.binding.chain.impl

import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor

class DeviceBindingUnsupportedInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        Router.from(chain.context())
            .to("router://brirolin-ai/binding/result/unsupported")
            .param(chain.params())
            .result {
                // The result code is ignored, so both OK and cancel terminate the chain.
                chain.terminate(chain.params())
            }.launch()
    }


    companion object {
        private const val LOG_TAG = "_DeviceBinding__DeviceBindingUnsupportedInterceptor_"
    }
}
