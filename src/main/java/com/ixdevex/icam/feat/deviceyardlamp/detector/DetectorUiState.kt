/*
 * Detector screen state: status stays -1 until a load succeeds, plus loading-indicator visibility.
 */
package com.ixdevex.icam.feat.deviceyardlamp.detector

data class DetectorUiState(
    val status: Int = -1,
    val isLoadingShowing: Boolean = false
) {
    override fun toString(): String {
        return "DetectorUiState(status=$status, isLoadingShowing=$isLoadingShowing)"
    }
}
