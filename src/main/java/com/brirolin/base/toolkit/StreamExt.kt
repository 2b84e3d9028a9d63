package com.brirolin.base.toolkit

import java.io.InputStream

/** Reads the whole stream and closes it; null when reading fails. */
fun InputStream.toByteArray(): ByteArray? = runCatching { use { it.readBytes() } }.getOrNull()
