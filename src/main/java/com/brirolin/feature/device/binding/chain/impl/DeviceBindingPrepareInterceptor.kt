/*
 * Opens the binding preparation screen through the router with the chain params. The chain
 * proceeds with the same params only when that screen returns RESULT_OK.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor

class DeviceBindingPrepareInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        Router.from(chain.context())
            .to("router://brirolin-ai/binding/prepare")
            .param(chain.params())
            .result {
                if (it.resultCode == Activity.RESULT_OK) {
                    chain.proceed(chain.params())
                } else {
                    // Any other result code, such as a cancelled screen, ends the chain without
                    // changing the params.
                    chain.terminate(chain.params())
                }
            }.launch()
    }
}
