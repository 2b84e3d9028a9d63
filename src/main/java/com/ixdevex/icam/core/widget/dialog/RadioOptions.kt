package com.ixdevex.icam.core.widget.dialog

/** One option of the radio picker: its text and an optional line below it. */
data class RadioOptions(val text: String, val description: String? = null)
