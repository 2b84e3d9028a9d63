/*
 * Supplies the OSS SDK with a federation token built from the fixed StorageAccessToken. Each call
 * returns a new token with the same values, and a missing expiration becomes 0.
 */
package com.brirolin.iot.core.cloud.storage.impl

import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.brirolin.iot.core.cloud.storage.StorageAccessToken

class ObjectStorageAliCredentialProvider(private val accessToken: StorageAccessToken) : OSSFederationCredentialProvider() {
    override fun getFederationToken(): OSSFederationToken {
        return OSSFederationToken(
            accessToken.accessKeyId,
            accessToken.accessKeySecret,
            accessToken.securityToken,
            accessToken.expirationAtSecond ?: 0L
        )
    }
}
