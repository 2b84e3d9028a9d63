/*
 * The SIM part of a device's thing model properties (read with Gson): which card is in use (1
 * external, 2 internal; the number may come as text or as a number) and that card's ICCID.
 */
package com.ixdevex.icam.data.deviceconfig.sim.model

data class DeviceThingModelSimResponse(
    val dualSimNum: String? = null,
    val dualSimIccid: String? = null,
) {
    /** dualSimNum as a number ("2" and "2.0" both give 2); null when absent or not a number. */
    val simNumAsInt: Int?
        get() = dualSimNum?.trim()?.toDoubleOrNull()?.toInt()
}
