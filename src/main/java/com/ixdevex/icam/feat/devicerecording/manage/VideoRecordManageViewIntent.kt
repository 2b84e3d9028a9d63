/*
 * What the user does on the recording management screen.
 */
package com.ixdevex.icam.feat.devicerecording.manage

sealed class VideoRecordManageViewIntent {
    data class ResolutionOptionsClick(val position: Int) : VideoRecordManageViewIntent()
    object DiskFormattingClick : VideoRecordManageViewIntent()
}
