/*
 * What the yard-lamp timing list sends to its view model: each resume (to reload), row taps by
 * position, and the title and bottom buttons.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing

sealed class TimingTasksViewIntent {
    data class OnResume(val uuid: String) : TimingTasksViewIntent()
    data class OnItemClick(val position: Int) : TimingTasksViewIntent()
    object OnTitleBarLeftClick : TimingTasksViewIntent()
    object OnTitleBarRightClick : TimingTasksViewIntent()
    object OnBottomBtnClicked : TimingTasksViewIntent()
}
