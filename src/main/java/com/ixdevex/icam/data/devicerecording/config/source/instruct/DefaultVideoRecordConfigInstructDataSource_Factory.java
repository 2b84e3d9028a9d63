/*
 * Builds DefaultVideoRecordConfigInstructDataSource objects for Dagger from a DeviceClient
 * provider. get() resolves the client and forwards it to newInstance, which calls the constructor.
 * create() and the public constructor only store the provider.
 */
package com.ixdevex.icam.data.devicerecording.config.source.instruct;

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
public final class DefaultVideoRecordConfigInstructDataSource_Factory implements Factory<DefaultVideoRecordConfigInstructDataSource> {
  private final Provider<DeviceClient> deviceClientProvider;

  public DefaultVideoRecordConfigInstructDataSource_Factory(
      Provider<DeviceClient> deviceClientProvider) {
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public DefaultVideoRecordConfigInstructDataSource get() {
    // Each call builds a new data source; the factory holds no instance, so any reuse must come
    // from the provider or the component that owns this factory.
    return newInstance(deviceClientProvider.get());
  }

  public static DefaultVideoRecordConfigInstructDataSource_Factory create(
      Provider<DeviceClient> deviceClientProvider) {
    return new DefaultVideoRecordConfigInstructDataSource_Factory(deviceClientProvider);
  }

  public static DefaultVideoRecordConfigInstructDataSource newInstance(DeviceClient deviceClient) {
    return new DefaultVideoRecordConfigInstructDataSource(deviceClient);
  }
}
