/*
 * Builds DefaultDeviceBatteryWorkInstructDataSource objects for Dagger. The component supplies a
 * Provider of DeviceClient, and each get() call takes a client from it and passes it to the
 * constructor through newInstance. No scope or qualifier is recorded, so this factory never caches
 * what it builds.
 */
package com.ixdevex.icam.data.deviceconfig.working.source;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceBatteryWorkInstructDataSource_Factory implements Factory<DefaultDeviceBatteryWorkInstructDataSource> {
  private final Provider<DeviceClient> deviceClientProvider;

  public DefaultDeviceBatteryWorkInstructDataSource_Factory(
      Provider<DeviceClient> deviceClientProvider) {
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public DefaultDeviceBatteryWorkInstructDataSource get() {
    // The provider is read on every call, so each call makes a new data source, though it may
    // share a client if the provider returns the same one.
    return newInstance(deviceClientProvider.get());
  }

  public static DefaultDeviceBatteryWorkInstructDataSource_Factory create(
      Provider<DeviceClient> deviceClientProvider) {
    return new DefaultDeviceBatteryWorkInstructDataSource_Factory(deviceClientProvider);
  }

  /**
   * Lets graph code build the data source directly when it already holds a DeviceClient, without
   * going through a provider.
   */
  public static DefaultDeviceBatteryWorkInstructDataSource newInstance(DeviceClient deviceClient) {
    return new DefaultDeviceBatteryWorkInstructDataSource(deviceClient);
  }
}
