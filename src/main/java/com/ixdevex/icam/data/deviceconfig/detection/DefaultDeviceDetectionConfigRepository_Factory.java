/*
 * Builds DefaultDeviceDetectionConfigRepository instances for Dagger. The held provider supplies
 * the data source, and get() passes it through newInstance to the constructor, so every call
 * yields a new repository.
 */
package com.ixdevex.icam.data.deviceconfig.detection;

import com.ixdevex.icam.data.deviceconfig.detection.source.DeviceDetectionConfigInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceDetectionConfigRepository_Factory implements Factory<DefaultDeviceDetectionConfigRepository> {
  /**
   * The data source is resolved on each get(), not when the factory is built. Whether repositories
   * share one data source depends on how that provider is bound.
   */
  private final Provider<DeviceDetectionConfigInstructDataSource> dataSourceProvider;

  public DefaultDeviceDetectionConfigRepository_Factory(
      Provider<DeviceDetectionConfigInstructDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public DefaultDeviceDetectionConfigRepository get() {
    return newInstance(dataSourceProvider.get());
  }

  public static DefaultDeviceDetectionConfigRepository_Factory create(
      Provider<DeviceDetectionConfigInstructDataSource> dataSourceProvider) {
    return new DefaultDeviceDetectionConfigRepository_Factory(dataSourceProvider);
  }

  /**
   * Constructs a repository directly when the data source is already in hand, without a provider;
   * get() also goes through here.
   */
  public static DefaultDeviceDetectionConfigRepository newInstance(
      DeviceDetectionConfigInstructDataSource dataSource) {
    return new DefaultDeviceDetectionConfigRepository(dataSource);
  }
}
