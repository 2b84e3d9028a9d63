/*
 * Holds one record-type option with its selection flag, title and description text.
 */
package com.ixdevex.icam.feat.devicerecording.setting

data class VideoRecordTypeItem(val isSelected: Boolean, val title: String, val description: String)
