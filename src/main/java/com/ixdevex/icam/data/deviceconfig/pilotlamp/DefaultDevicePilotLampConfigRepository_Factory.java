/*
 * Supplies DefaultDevicePilotLampConfigRepository to Dagger. On each get() it pulls the pilot lamp
 * data source from its provider and passes it through newInstance, so no repository instance is
 * reused.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp;

import com.ixdevex.icam.data.deviceconfig.pilotlamp.source.DevicePilotLampConfigInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDevicePilotLampConfigRepository_Factory implements Factory<DefaultDevicePilotLampConfigRepository> {
  /**
   * Kept as a provider so the data source is resolved on each get(). Whether repositories share
   * one source depends on how that source is bound.
   */
  private final Provider<DevicePilotLampConfigInstructDataSource> dataSourceProvider;

  public DefaultDevicePilotLampConfigRepository_Factory(
      Provider<DevicePilotLampConfigInstructDataSource> dataSourceProvider) {
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public DefaultDevicePilotLampConfigRepository get() {
    return newInstance(dataSourceProvider.get());
  }

  public static DefaultDevicePilotLampConfigRepository_Factory create(
      Provider<DevicePilotLampConfigInstructDataSource> dataSourceProvider) {
    return new DefaultDevicePilotLampConfigRepository_Factory(dataSourceProvider);
  }

  /**
   * Can also be called directly with a ready data source, skipping the provider.
   */
  public static DefaultDevicePilotLampConfigRepository newInstance(
      DevicePilotLampConfigInstructDataSource dataSource) {
    return new DefaultDevicePilotLampConfigRepository(dataSource);
  }
}
