/*
 * Holds one selectable quality entry: numeric code, display name and selection flag.
 */
package com.brirolin.feature.video.call.chat.ui.dialog

data class Definition(
    var code: Int,
    var name: String,
    var selected: Boolean = false
)
