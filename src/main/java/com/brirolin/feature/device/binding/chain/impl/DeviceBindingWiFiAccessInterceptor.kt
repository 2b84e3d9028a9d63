/*
 * Sends the user to the Wi-Fi join screen to connect to the network named by the searched device
 * identity. It continues the binding chain on RESULT_OK and terminates it otherwise, logging each
 * outcome.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.Router
import com.brirolin.feature.device.binding.chain.DeviceBindingInterceptor
import com.tg.appcommon.android.TGLog

class DeviceBindingWiFiAccessInterceptor : DeviceBindingInterceptor {
    override fun intercept(chain: DeviceBindingInterceptor.Chain) {
        TGLog.i(LOG_TAG, "[intercept] join wifi")
            // Only the ssid extra is passed, not the full params. A missing device identity
            // becomes an empty string rather than null.
            Router.from(chain.context())
                .to("router://brirolin-ai/binding/wifi/join")
                .param(SSID_KEY, chain.params().getString("param_searched_device_identity")
                    ?: "")
                .result {
                    if (it.resultCode == Activity.RESULT_OK) {
                        TGLog.i(LOG_TAG, "[onActivityResult] Join WIFI OK")
                        // Nothing returned by the join screen is merged into the params.
                        chain.proceed(chain.params())
                    } else {
                        TGLog.i(LOG_TAG, "[onActivityResult] Join WIFI FAILED")
                        chain.terminate(chain.params())
                    }
                }.launch()
    }

    companion object {
        private const val SSID_KEY = "ssid"
        private const val LOG_TAG = "_DeviceBinding__DeviceBindingApSearchInterceptor_"
    }
}
