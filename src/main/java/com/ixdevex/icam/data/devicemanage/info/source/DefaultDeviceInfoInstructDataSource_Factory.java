/*
 * Builds DefaultDeviceInfoInstructDataSource objects, giving each one a CoroutineDispatcher bound
 * under the Dispatcher qualifier and a DeviceClient. get() resolves both providers and hands them
 * to newInstance, which calls the constructor. create() only wraps the providers and resolves
 * nothing.
 */
package com.ixdevex.icam.data.devicemanage.info.source;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata("com.ixdevex.icam.core.common.di.Dispatcher")
@DaggerGenerated
public final class DefaultDeviceInfoInstructDataSource_Factory implements Factory<DefaultDeviceInfoInstructDataSource> {
  /**
   * Resolved through the Dispatcher qualifier recorded on the class, not through the plain
   * CoroutineDispatcher binding.
   */
  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<DeviceClient> deviceClientProvider;

  public DefaultDeviceInfoInstructDataSource_Factory(Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceClient> deviceClientProvider) {
    this.dispatcherProvider = dispatcherProvider;
    this.deviceClientProvider = deviceClientProvider;
  }

  @Override
  public DefaultDeviceInfoInstructDataSource get() {
    // Resolves both providers per call, so each call returns a separate data source instance.
    return newInstance(dispatcherProvider.get(), deviceClientProvider.get());
  }

  public static DefaultDeviceInfoInstructDataSource_Factory create(
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceClient> deviceClientProvider) {
    return new DefaultDeviceInfoInstructDataSource_Factory(dispatcherProvider, deviceClientProvider);
  }

  /**
   * The dispatcher comes first and the client second; the constructor expects this order.
   */
  public static DefaultDeviceInfoInstructDataSource newInstance(CoroutineDispatcher dp,
      DeviceClient deviceClient) {
    return new DefaultDeviceInfoInstructDataSource(dp, deviceClient);
  }
}
