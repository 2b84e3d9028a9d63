/*
 * Pairs a name with a checked flag. Equality and hashing use only the name, so entries that differ
 * only in isChecked compare equal.
 */
package com.ixdevex.icam.core.widget.picker

import java.util.Objects

data class WeekPickerItem(
    var name: String,
    var isChecked: Boolean = false
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WeekPickerItem

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hashCode(name)
    }

}
