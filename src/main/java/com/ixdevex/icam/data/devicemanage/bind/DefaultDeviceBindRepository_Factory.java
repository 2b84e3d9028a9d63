/*
 * Supplies DefaultDeviceBindRepository instances to Dagger, wiring each one to a
 * DeviceBindNetWorkDataSource taken from the injected provider. Graph code can keep the factory
 * made by create() and call get(). It can instead call newInstance directly when it already holds
 * a data source. Both routes end in the same constructor call.
 */
package com.ixdevex.icam.data.devicemanage.bind;

import com.ixdevex.icam.data.devicemanage.bind.source.DeviceBindNetWorkDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceBindRepository_Factory implements Factory<DefaultDeviceBindRepository> {
  /**
   * The provider is held unresolved, so the data source is looked up only when a repository is
   * actually requested.
   */
  private final Provider<DeviceBindNetWorkDataSource> deviceBindNetWorkDataSourceProvider;

  public DefaultDeviceBindRepository_Factory(
      Provider<DeviceBindNetWorkDataSource> deviceBindNetWorkDataSourceProvider) {
    this.deviceBindNetWorkDataSourceProvider = deviceBindNetWorkDataSourceProvider;
  }

  @Override
  public DefaultDeviceBindRepository get() {
    // Builds a new repository on every call; whether instances share a data source depends on how
    // the provider is bound.
    return newInstance(deviceBindNetWorkDataSourceProvider.get());
  }

  public static DefaultDeviceBindRepository_Factory create(
      Provider<DeviceBindNetWorkDataSource> deviceBindNetWorkDataSourceProvider) {
    return new DefaultDeviceBindRepository_Factory(deviceBindNetWorkDataSourceProvider);
  }

  public static DefaultDeviceBindRepository newInstance(
      DeviceBindNetWorkDataSource deviceBindNetWorkDataSource) {
    return new DefaultDeviceBindRepository(deviceBindNetWorkDataSource);
  }
}
