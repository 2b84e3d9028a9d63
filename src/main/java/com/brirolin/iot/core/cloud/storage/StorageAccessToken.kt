package com.brirolin.iot.core.cloud.storage

/**
 * Temporary access to one cloud bucket: session keys, where the bucket lives, and for the
 * plain-HTTP platform the base url the objects are served under.
 */
data class StorageAccessToken(
    val platform: String? = null,
    val accessKeyId: String? = null,
    val accessKeySecret: String? = null,
    val securityToken: String? = null,
    val endPoint: String? = null,
    val region: String? = null,
    val bucket: String? = null,
    val url: String? = null,
    val expirationAtSecond: Long? = null
)
