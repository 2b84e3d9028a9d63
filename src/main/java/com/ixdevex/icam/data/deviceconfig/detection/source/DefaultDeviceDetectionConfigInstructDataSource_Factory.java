/*
 * Constructs DefaultDeviceDetectionConfigInstructDataSource for Dagger from a DeviceClient,
 * creating a new data source on every get().
 */
package com.ixdevex.icam.data.deviceconfig.detection.source;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDeviceDetectionConfigInstructDataSource_Factory implements Factory<DefaultDeviceDetectionConfigInstructDataSource> {
  /**
   * The client is read in get(), so each data source receives whatever client this provider
   * returns at that moment.
   */
  private final Provider<DeviceClient> clientProvider;

  public DefaultDeviceDetectionConfigInstructDataSource_Factory(Provider<DeviceClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public DefaultDeviceDetectionConfigInstructDataSource get() {
    return newInstance(clientProvider.get());
  }

  /**
   * Static entry that wraps a client provider in a new factory.
   */
  public static DefaultDeviceDetectionConfigInstructDataSource_Factory create(
      Provider<DeviceClient> clientProvider) {
    return new DefaultDeviceDetectionConfigInstructDataSource_Factory(clientProvider);
  }

  /**
   * Single construction path, used by get() and by callers that already hold a client rather than
   * a provider.
   */
  public static DefaultDeviceDetectionConfigInstructDataSource newInstance(DeviceClient client) {
    return new DefaultDeviceDetectionConfigInstructDataSource(client);
  }
}
