/*
 * Assembles DefaultDeviceInfoRepository from two dependencies: a CoroutineDispatcher bound under
 * the Dispatcher qualifier and a DeviceInfoInstructDataSource. Both providers are stored at
 * construction and read only when get() runs. get() then passes them to newInstance and on to the
 * constructor in that fixed order.
 */
package com.ixdevex.icam.data.devicemanage.info;

import com.ixdevex.icam.data.devicemanage.info.source.DeviceInfoInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata("com.ixdevex.icam.core.common.di.Dispatcher")
@DaggerGenerated
public final class DefaultDeviceInfoRepository_Factory implements Factory<DefaultDeviceInfoRepository> {
  /**
   * Which dispatcher this supplies depends on the Dispatcher-qualified binding in the graph, not
   * on the plain CoroutineDispatcher binding.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<DeviceInfoInstructDataSource> deviceInfoInstructDataSourceProvider;

  public DefaultDeviceInfoRepository_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceInfoInstructDataSource> deviceInfoInstructDataSourceProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.deviceInfoInstructDataSourceProvider = deviceInfoInstructDataSourceProvider;
  }

  @Override
  public DefaultDeviceInfoRepository get() {
    // Both providers are resolved on every call, dispatcher first, so each call yields a new
    // repository.
    return newInstance(dispatcherProvider.get(), deviceInfoInstructDataSourceProvider.get());
  }

  public static DefaultDeviceInfoRepository_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceInfoInstructDataSource> deviceInfoInstructDataSourceProvider) {
    return new DefaultDeviceInfoRepository_Factory(dispatcherProvider, deviceInfoInstructDataSourceProvider);
  }

  /**
   * The dispatcher comes first and the data source second, matching the repository constructor's
   * parameter order.
   */
  public static DefaultDeviceInfoRepository newInstance(CoroutineDispatcher dp,
      DeviceInfoInstructDataSource deviceInfoInstructDataSource) {
    return new DefaultDeviceInfoRepository(dp, deviceInfoInstructDataSource);
  }
}
