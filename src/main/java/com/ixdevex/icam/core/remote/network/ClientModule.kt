/*
 * Provides two singleton Retrofit instances for dependency injection, both on the shared OkHttp
 * client. The main instance targets ClientConfig.HOST, passes calls through
 * FailSafeCallAdapterFactory with ResponsePolicy and DeviceBindResponsePolicy, and parses JSON with the NULL_SKIP Moshi. The
 * second is derived from the first and changes only the base URL, so requesting it always builds
 * the main instance first.
 */
package com.ixdevex.icam.core.remote.network

import com.ixdevex.icam.core.common.serialization.moshi.MoshiFactory
import com.ixdevex.icam.core.remote.failsafe.FailSafeCallAdapterFactory
import com.brirolin.core.backend.service.api.CoreApiUrl
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import com.ixdevex.icam.core.remote.failsafe.ResponsePolicy
import com.ixdevex.icam.data.devicemanage.bind.source.DeviceBindResponsePolicy

@InstallIn(SingletonComponent::class)
@Module
object ClientModule {
    @IhomeRetrofit
    @Provides
    @Singleton
    fun provideIhomeRetrofit(@IhomeOkHttpClient ihomeOkHttpClient: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(ClientConfig.HOST)
            .client(ihomeOkHttpClient)
            .addCallAdapterFactory(
                FailSafeCallAdapterFactory.Builder()
                    .addPolicy(ResponsePolicy())
                    .addPolicy(DeviceBindResponsePolicy())
                    .build()
            )
            .addConverterFactory(MoshiConverterFactory.create(MoshiFactory.NULL_SKIP))
            .build()
    }

    @BrirolinRetrofit
    @Provides
    @Singleton
    /**
     * For tg backend service url
     */
    fun provideBrirolinRetrofit(@IhomeRetrofit ihomeRetrofit: Retrofit): Retrofit {
        // newBuilder keeps the client, call adapter and converter factories, so the two instances
        // differ only in host.
        return ihomeRetrofit.newBuilder()
            .baseUrl(CoreApiUrl.TG_HOST)
            .build()
    }

    /**
     * Hands out the object's lazy property, so every injection gets the same client.
     */
    @IhomeOkHttpClient
    @Provides
    @Singleton
    fun provideIhomeOkHttpClient(): OkHttpClient = ClientFactory.IHOME_OKHTTP

}
