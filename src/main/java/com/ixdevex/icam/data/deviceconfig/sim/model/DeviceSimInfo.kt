/*
 * What the phone keeps about one SIM card of a 4G device: its ICCID and carrier name.
 */
package com.ixdevex.icam.data.deviceconfig.sim.model

data class DeviceSimInfo(
    val iccId: String = "",
    val carrierName: String = "",
)
