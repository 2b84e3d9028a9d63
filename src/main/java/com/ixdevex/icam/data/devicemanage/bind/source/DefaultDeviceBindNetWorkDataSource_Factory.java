/*
 * Creates DefaultDeviceBindNetWorkDataSource objects from a Retrofit instance. The qualifier
 * metadata records that the Retrofit requested is the one marked BrirolinRetrofit. The component must
 * therefore bind a Retrofit under that qualifier for this factory to be wired.
 */
package com.ixdevex.icam.data.devicemanage.bind.source;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import retrofit2.Retrofit;

@ScopeMetadata
@QualifierMetadata("com.ixdevex.icam.core.remote.network.BrirolinRetrofit")
@DaggerGenerated
public final class DefaultDeviceBindNetWorkDataSource_Factory implements Factory<DefaultDeviceBindNetWorkDataSource> {
  private final Provider<Retrofit> retrofitProvider;

  public DefaultDeviceBindNetWorkDataSource_Factory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DefaultDeviceBindNetWorkDataSource get() {
    // Retrofit is looked up at each get(), not when the factory is built, and each call yields a
    // new data source.
    return newInstance(retrofitProvider.get());
  }

  public static DefaultDeviceBindNetWorkDataSource_Factory create(
      Provider<Retrofit> retrofitProvider) {
    return new DefaultDeviceBindNetWorkDataSource_Factory(retrofitProvider);
  }

  public static DefaultDeviceBindNetWorkDataSource newInstance(Retrofit retrofit) {
    return new DefaultDeviceBindNetWorkDataSource(retrofit);
  }
}
