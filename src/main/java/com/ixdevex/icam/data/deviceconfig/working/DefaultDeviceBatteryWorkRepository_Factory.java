/*
 * Produces DefaultDeviceBatteryWorkRepository for Dagger. get() takes a battery work data source
 * from the provider and hands it to the constructor through newInstance, returning a new
 * repository each time.
 */
package com.ixdevex.icam.data.deviceconfig.working;

import com.ixdevex.icam.data.deviceconfig.working.source.DeviceBatteryWorkInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceBatteryWorkRepository_Factory implements Factory<DefaultDeviceBatteryWorkRepository> {
  /**
   * WorkingModule binds this interface to DefaultDeviceBatteryWorkInstructDataSource, and that is
   * what this provider yields within that module's component.
   */
  private final Provider<DeviceBatteryWorkInstructDataSource> dataSourceProvider;

  public DefaultDeviceBatteryWorkRepository_Factory(
      Provider<DeviceBatteryWorkInstructDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public DefaultDeviceBatteryWorkRepository get() {
    return newInstance(dataSourceProvider.get());
  }

  public static DefaultDeviceBatteryWorkRepository_Factory create(
      Provider<DeviceBatteryWorkInstructDataSource> dataSourceProvider) {
    return new DefaultDeviceBatteryWorkRepository_Factory(dataSourceProvider);
  }

  /**
   * Direct construction path that skips the provider.
   */
  public static DefaultDeviceBatteryWorkRepository newInstance(
      DeviceBatteryWorkInstructDataSource dataSource) {
    return new DefaultDeviceBatteryWorkRepository(dataSource);
  }
}
