/*
 * How a device's maximum recording time can be chosen: not at all, from a fixed list, or within
 * a [min, max] range.
 */
package com.ixdevex.icam.data.devicerecording.configold.model

enum class RecordVideoTimeMode {
    NONSUPPORT,
    LIST,
    RANGE,
}
