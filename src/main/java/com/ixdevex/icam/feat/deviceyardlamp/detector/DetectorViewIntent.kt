/*
 * User actions for the view model: load a device's setting, toggle status.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

sealed class DetectorViewIntent {

    class OnInitialize(val uuid: String) : DetectorViewIntent()

    class OnCheckStatus(val isOpened: Boolean) : DetectorViewIntent()
}
