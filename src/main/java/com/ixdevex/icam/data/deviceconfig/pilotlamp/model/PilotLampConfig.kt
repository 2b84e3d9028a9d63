/*
 * Pilot lamp setting for callers, held as the single Boolean isOpened.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp.model

data class PilotLampConfig(val isOpened: Boolean)
