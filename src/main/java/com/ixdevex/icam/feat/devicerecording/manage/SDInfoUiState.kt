/*
 * The memory card part of the recording management screen.
 */
package com.ixdevex.icam.feat.devicerecording.manage

sealed class SDInfoUiState {
    // sizes in GB
    data class Succeed(val total: Float, val free: Float) : SDInfoUiState()
    object ERROR : SDInfoUiState()
    object Failure : SDInfoUiState()
    object Formating : SDInfoUiState()
    object NoCard : SDInfoUiState()
}
