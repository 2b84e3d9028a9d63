/*
 * Opens the QR code distribution screen with the chain params and waits for its result. On
 * RESULT_OK, the returned extras are added to the params and the chain proceeds; otherwise the
 * chain terminates.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor

class DeviceBindingQrcodeScanInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        Router.from(chain.context())
            .to("router://brirolin-ai/binding/qrcode/distribution")
            .param(chain.params())
            .result {
                if (it.resultCode == Activity.RESULT_OK) {
                    // If the result has no Intent or no extras, the chain still proceeds, and
                    // nothing is added to the params.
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
}
