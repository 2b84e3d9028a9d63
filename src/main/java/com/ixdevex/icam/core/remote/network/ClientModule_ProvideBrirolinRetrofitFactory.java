/*
 * Dagger factory for the Retrofit tagged BrirolinRetrofit, which ClientModule builds from the
 * IhomeRetrofit instance. get fetches that Retrofit from the provider and passes it on, so the
 * Brirolin client can only be built once the Ihome one can be resolved.
 */
package com.ixdevex.icam.core.remote.network;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "com.ixdevex.icam.core.remote.network.BrirolinRetrofit",
    "com.ixdevex.icam.core.remote.network.IhomeRetrofit"
})
@DaggerGenerated
public final class ClientModule_ProvideBrirolinRetrofitFactory implements Factory<Retrofit> {
  // Source of the IhomeRetrofit instance, read again on every get call.
  private final Provider<Retrofit> retrofitProvider;

  public ClientModule_ProvideBrirolinRetrofitFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public Retrofit get() {
    return provideBrirolinRetrofit(retrofitProvider.get());
  }

  public static ClientModule_ProvideBrirolinRetrofitFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ClientModule_ProvideBrirolinRetrofitFactory(retrofitProvider);
  }

  public static Retrofit provideBrirolinRetrofit(Retrofit retrofit) {
    // Throws rather than returning null if the module produces no Retrofit.
    return Preconditions.checkNotNullFromProvides(ClientModule.INSTANCE.provideBrirolinRetrofit(retrofit));
  }
}
