/*
 * Creates DefaultDevicePilotLampConfigInstructDataSource for Dagger from a DeviceClient, fetched
 * through a provider each time get() runs.
 */
package com.ixdevex.icam.data.deviceconfig.pilotlamp.source;

import com.ixdevex.icam.core.remote.instruct.DeviceClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DefaultDevicePilotLampConfigInstructDataSource_Factory implements Factory<DefaultDevicePilotLampConfigInstructDataSource> {
  /**
   * Queried on every get(), so each new data source gets whatever client the provider currently
   * yields.
   */
  private final Provider<DeviceClient> clientProvider;

  public DefaultDevicePilotLampConfigInstructDataSource_Factory(
      Provider<DeviceClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public DefaultDevicePilotLampConfigInstructDataSource get() {
    return newInstance(clientProvider.get());
  }

  /**
   * Static entry that wraps a client provider in a new factory.
   */
  public static DefaultDevicePilotLampConfigInstructDataSource_Factory create(
      Provider<DeviceClient> clientProvider) {
    return new DefaultDevicePilotLampConfigInstructDataSource_Factory(clientProvider);
  }

  /**
   * Single construction point, shared by get() and by code that already holds a DeviceClient.
   */
  public static DefaultDevicePilotLampConfigInstructDataSource newInstance(DeviceClient client) {
    return new DefaultDevicePilotLampConfigInstructDataSource(client);
  }
}
