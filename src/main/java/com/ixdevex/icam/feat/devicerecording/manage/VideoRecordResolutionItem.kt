/*
 * One recording resolution the user can pick.
 */
package com.ixdevex.icam.feat.devicerecording.manage

data class VideoRecordResolutionItem(
    val resolution: Int,
    val name: String,
    val isChecked: Boolean,
)
