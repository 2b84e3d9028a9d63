/*
 * Supplies DefaultDeviceMaintenanceRepository instances, each built around a
 * DeviceMaintenanceInstructDataSource. The factory keeps only a provider of that data source, and
 * get() fetches one and constructs the repository. The static newInstance lets graph code skip the
 * provider when it already holds a data source. No scope or qualifier metadata is recorded.
 */
package com.ixdevex.icam.data.devicemanage.maintenance;

import com.ixdevex.icam.data.devicemanage.maintenance.source.DeviceMaintenanceInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceMaintenanceRepository_Factory implements Factory<DefaultDeviceMaintenanceRepository> {
  /**
   * Resolved only inside get(), never in the constructor or in create().
   */
  private final Provider<DeviceMaintenanceInstructDataSource> deviceMaintenanceInstructDataSourceProvider;

  public DefaultDeviceMaintenanceRepository_Factory(
      Provider<DeviceMaintenanceInstructDataSource> deviceMaintenanceInstructDataSourceProvider) {
    this.deviceMaintenanceInstructDataSourceProvider = deviceMaintenanceInstructDataSourceProvider;
  }

  @Override
  public DefaultDeviceMaintenanceRepository get() {
    // Each call constructs a new repository around whatever data source the provider returns.
    return newInstance(deviceMaintenanceInstructDataSourceProvider.get());
  }

  public static DefaultDeviceMaintenanceRepository_Factory create(
      Provider<DeviceMaintenanceInstructDataSource> deviceMaintenanceInstructDataSourceProvider) {
    return new DefaultDeviceMaintenanceRepository_Factory(deviceMaintenanceInstructDataSourceProvider);
  }

  public static DefaultDeviceMaintenanceRepository newInstance(
      DeviceMaintenanceInstructDataSource deviceMaintenanceInstructDataSource) {
    return new DefaultDeviceMaintenanceRepository(deviceMaintenanceInstructDataSource);
  }
}
