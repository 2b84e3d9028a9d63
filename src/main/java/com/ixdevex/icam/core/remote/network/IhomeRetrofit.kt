/*
 * Dagger qualifier: The main Retrofit, on ClientConfig.HOST.
 */
package com.ixdevex.icam.core.remote.network

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class IhomeRetrofit
