/*
 * One live stream quality a device offers: the stream quality value and its label (sd, hd, fhd...).
 */
package com.brirolin.core.media.source.impl.live

data class LiveResolutions(val value: Int, val label: String)
