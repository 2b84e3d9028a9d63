/*
 * What the recording management screen shows: the memory card and the recording resolution.
 */
package com.ixdevex.icam.feat.devicerecording.manage

data class VideoRecordManageUiState(
    val isLoading: Boolean = false,
    val sdInfo: SDInfoUiState = SDInfoUiState.Failure,
    val resolutionOptions: List<VideoRecordResolutionItem> = emptyList(),
)
