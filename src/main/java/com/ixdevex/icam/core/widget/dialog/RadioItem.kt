package com.ixdevex.icam.core.widget.dialog

/**
 *desc   :选择item
 */
data class RadioItem(var name:String, var isChecked:Boolean = false)
