/*
 * Dagger qualifier: The OkHttpClient the Retrofit instances share.
 */
package com.ixdevex.icam.core.remote.network

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IhomeOkHttpClient
