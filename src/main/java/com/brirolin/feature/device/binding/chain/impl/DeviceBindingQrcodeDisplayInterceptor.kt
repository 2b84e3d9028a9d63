/*
 * Opens the QR code display screen with the chain params. On RESULT_OK, any extras the screen
 * returns are merged into those params before the chain proceeds; any other result code terminates
 * the chain.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor

class DeviceBindingQrcodeDisplayInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        Router.from(chain.context())
            .to("router://brirolin-ai/binding/qrcode/display")
            .param(chain.params())
            .result {
                if (it.resultCode == Activity.RESULT_OK) {
                    val bundle = it.data?.extras
                    if (bundle != null) {
                        // Keys returned by the screen replace params that have the same key, so
                        // later steps see the screen's values.
                        chain.params().putAll(bundle)
                    }
                    chain.proceed(chain.params())
                } else {
                    chain.terminate(chain.params())
                }
            }.launch()
    }
}
