/*
 * One-shot events for the view; Toast carries a message to display.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

sealed class DetectorUiEffect {
    class Toast(val msg: String) : DetectorUiEffect()
}
