/*
 * Reads the binding outcome code from the params and picks the success, bound-by-other or failure
 * result screen, then opens it with the same params. Cancelling any of these screens terminates
 * the chain.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor
import com.brirolin.feature.device.binding.chain.DeviceChain
import com.tg.appcommon.android.TGLog

class DeviceBindingResultInterceptor : DeviceBindingInterceptor {

    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        // A missing key yields 2, which is neither 1 nor 3, so the failure screen is shown.
        val bindingResult = chain.params().getInt(
            "param_device_binding_result",
            2
        )

        // 1: success, 3: bound by another account, anything else: failure
        val targetUrl = if (bindingResult == 1) {
            "router://brirolin-ai/binding/result/success"
        } else {
            if (bindingResult == 3) {
                "router://brirolin-ai/binding/result/bound-by-other"
            } else {
                "router://brirolin-ai/binding/result/fail"
            }
        }

        TGLog.i(LOG_TAG, "[intercept] bindingResult = $bindingResult")

        Router.from(chain.context())
            .to(targetUrl)
            .param(chain.params())
            .result {
                if (it.resultCode == Activity.RESULT_OK) {
                    // After success, nothing further is called on the chain. For any other code,
                    // an OK result starts a new DeviceChain run with the accumulated params.
                    if (bindingResult != 1) {
                        DeviceChain.launch(chain.context(), chain.params())
                    }
                } else {
                    chain.terminate(chain.params())
                }
            }.launch()
    }

    companion object {
        private const val LOG_TAG = "_DeviceBinding__DeviceBindingResultInterceptor_"
    }
}
