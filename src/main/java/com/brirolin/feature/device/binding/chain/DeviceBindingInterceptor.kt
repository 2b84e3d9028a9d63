/*
 * One step of the device binding chain. A step does its work (usually a screen opened through the
 * router) and then either hands the params on to the next step or ends the chain.
 */
package com.brirolin.feature.device.binding.chain

import android.content.Context
import android.os.Bundle

interface DeviceBindingInterceptor {

    fun intercept(chain: Chain)

    interface Chain {
        /** The context the chain runs in (an activity, so steps can wait for screen results). */
        fun context(): Context

        /** The params gathered so far; steps may add to them. */
        fun params(): Bundle

        /** Runs the next step with these params. */
        fun proceed(params: Bundle)

        /** Ends the chain; no later step runs. */
        fun terminate(params: Bundle)
    }
}
