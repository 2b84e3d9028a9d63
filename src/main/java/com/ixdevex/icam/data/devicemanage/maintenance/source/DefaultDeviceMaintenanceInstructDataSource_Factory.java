/*
 * Builds DefaultDeviceMaintenanceInstructDataSource objects for Dagger. get() reads a DeviceClient
 * from the injected provider at call time and passes it to newInstance, which calls the
 * constructor. create() wraps a provider in a new factory, and newInstance lets callers skip
 * providers entirely.
 */
package com.ixdevex.icam.data.devicemanage.maintenance.source;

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
public final class DefaultDeviceMaintenanceInstructDataSource_Factory implements Factory<DefaultDeviceMaintenanceInstructDataSource> {
  // Read again on every get(), so whether sources share one DeviceClient is decided by how that
  // provider is scoped.
  private final Provider<DeviceClient> deviceClientProvider;

  public DefaultDeviceMaintenanceInstructDataSource_Factory(
      Provider<DeviceClient> deviceClientProvider) {
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public DefaultDeviceMaintenanceInstructDataSource get() {
    return newInstance(deviceClientProvider.get());
  }

  public static DefaultDeviceMaintenanceInstructDataSource_Factory create(
      Provider<DeviceClient> deviceClientProvider) {
    return new DefaultDeviceMaintenanceInstructDataSource_Factory(deviceClientProvider);
  }

  public static DefaultDeviceMaintenanceInstructDataSource newInstance(DeviceClient deviceClient) {
    return new DefaultDeviceMaintenanceInstructDataSource(deviceClient);
  }
}
