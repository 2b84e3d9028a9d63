/*
 * Booleans as the device protocol carries them: 1 for true, 0 for false.
 */
package com.ixdevex.icam.core.common.util

fun Boolean.toInt(): Int = if (this) 1 else 0

/** Any value other than 0 reads as true. */
fun Boolean.Companion.parse(value: Int): Boolean = value != 0
