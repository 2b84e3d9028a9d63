/*
 * Builds DefaultRecordVideoConfigRemoteDataSource objects for Dagger. get() asks the provider for
 * a DeviceClient and passes it to newInstance, which calls the constructor. create() just wraps
 * the provider, so making the factory touches no client; RecordVideoModule binds the remote source
 * interface to this class.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DefaultRecordVideoConfigRemoteDataSource_Factory implements Factory<DefaultRecordVideoConfigRemoteDataSource> {
  private final Provider<DeviceClient> deviceClientProvider;

  public DefaultRecordVideoConfigRemoteDataSource_Factory(
      Provider<DeviceClient> deviceClientProvider) {
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public DefaultRecordVideoConfigRemoteDataSource get() {
    // Resolved afresh on each call; the factory keeps no data source of its own.
    return newInstance(deviceClientProvider.get());
  }

  public static DefaultRecordVideoConfigRemoteDataSource_Factory create(
      Provider<DeviceClient> deviceClientProvider) {
    return new DefaultRecordVideoConfigRemoteDataSource_Factory(deviceClientProvider);
  }

  public static DefaultRecordVideoConfigRemoteDataSource newInstance(DeviceClient deviceClient) {
    return new DefaultRecordVideoConfigRemoteDataSource(deviceClient);
  }
}
