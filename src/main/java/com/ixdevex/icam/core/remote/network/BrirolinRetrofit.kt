/*
 * Dagger qualifier: The Retrofit on the cloud REST host (CoreApiUrl.TG_HOST).
 */
package com.ixdevex.icam.core.remote.network

import javax.inject.Qualifier

@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class BrirolinRetrofit
