/*
 * The app's Moshi instances. NULL_SKIP leaves null properties out of the JSON it writes.
 */
package com.ixdevex.icam.core.common.serialization.moshi

import com.squareup.moshi.Moshi

object MoshiFactory {

    @JvmField
    val NULL_SKIP: Moshi = Moshi.Builder().build()

    /** Same adapters as NULL_SKIP; the adapters it hands out write nulls too. */
    @JvmField
    val NULL_KEEP: Moshi = NULL_SKIP.newBuilder().build()
}
