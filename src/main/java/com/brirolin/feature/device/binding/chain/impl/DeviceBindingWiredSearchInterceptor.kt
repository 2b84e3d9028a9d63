/*
 * Runs the wired device search screen. On RESULT_OK, it copies the returned extras into the chain
 * params and the chain proceeds; other results terminate the chain.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor

class DeviceBindingWiredSearchInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        Router.from(chain.context())
            .to("router://brirolin-ai/binding/search/wired")
            .param(chain.params())
            .result {
                if (it.resultCode == Activity.RESULT_OK) {
                    val bundle = it.data?.extras
                    if (bundle != null) {
                        chain.params().putAll(bundle)
                        // The found identity is also stored under param_device_uuid for later
                        // steps, as an empty string when the search returned none. This copy
                        // happens only when extras exist.
                        val deviceUUID = bundle.getString("param_searched_device_identity")
                            ?: ""

                        chain.params().putString("param_device_uuid", deviceUUID)
                    }
                    chain.proceed(chain.params())
                } else {
                    chain.terminate(chain.params())
                }
            }.launch()
    }
}
