/*
 * Immutable snapshot of the recording setting screen: selected type, time mode and limit,
 * definition, the option lists and the dialog and loading flags.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoTimeMode

data class VideoRecordSettingUiState(
    val type: Int = -1,
    val typeOptions: List<Triple<Int, String, String>> = emptyList(),
    val isTypeDialogShowing: Boolean = false,
    val timeMode: RecordVideoTimeMode = RecordVideoTimeMode.NONSUPPORT,
    val maxTime: Int = -1,
    val timeOptions: List<Pair<Int, String>> = emptyList(),
    val definitionOptions: List<String> = emptyList(),
    val definitionCode: Int = -1,
    val isLoadingShowing: Boolean = false,
)
