/*
 * Dagger factory for the Retrofit instance tagged IhomeRetrofit: get pulls the IhomeOkHttpClient
 * from its injected provider and passes it to ClientModule, and the result is null-checked. The
 * static methods let generated component code call the module with a provider or directly with a
 * client.
 */
package com.ixdevex.icam.core.remote.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "com.ixdevex.icam.core.remote.network.IhomeRetrofit",
    "com.ixdevex.icam.core.remote.network.IhomeOkHttpClient"
})
@DaggerGenerated
public final class ClientModule_ProvideIhomeRetrofitFactory implements Factory<Retrofit> {
  // Supplies the qualified OkHttpClient; it is queried on each get, so whether the client is
  // shared depends on the provider passed in.
  private final Provider<OkHttpClient> okHttpClientProvider;

  public ClientModule_ProvideIhomeRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideIhomeRetrofit(okHttpClientProvider.get());
  }

  public static ClientModule_ProvideIhomeRetrofitFactory create(
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ClientModule_ProvideIhomeRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideIhomeRetrofit(OkHttpClient okHttpClient) {
    // Fails with an exception instead of returning null if the module yields no Retrofit.
    return Preconditions.checkNotNullFromProvides(ClientModule.INSTANCE.provideIhomeRetrofit(okHttpClient));
  }
}
