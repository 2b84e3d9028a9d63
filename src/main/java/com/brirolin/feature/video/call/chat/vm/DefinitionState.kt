/*
 * The call's stream definitions: whether the picker shows, the lens channel they apply to, the
 * choices and the chosen one (-1: none).
 */
package com.brirolin.feature.video.call.chat.vm

import com.brirolin.feature.video.call.chat.ui.dialog.Definition

data class DefinitionState(
    val showDialog: Boolean,
    val channel: Int,
    val selectPosition: Int,
    val definitions: List<Definition>,
) {
    val isDialogShowing: Boolean get() = showDialog

    val selectDefinition: Definition get() = definitions[selectPosition]
}
