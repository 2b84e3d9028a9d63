/*
 * Device-side pilot lamp state, carried as an integer status value.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp.model

data class InstructPilotLampConfig(val status: Int)
