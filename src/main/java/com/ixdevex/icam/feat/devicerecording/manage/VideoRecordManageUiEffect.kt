/*
 * One-off results of the recording management screen.
 */
package com.ixdevex.icam.feat.devicerecording.manage

sealed class VideoRecordManageUiEffect {
    data class Toast(val msg: String) : VideoRecordManageUiEffect()
    object Finish : VideoRecordManageUiEffect()
}
