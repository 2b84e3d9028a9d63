/*
 * Dagger factory for DeviceClient: the shared factory is reached through a lazily loaded holder
 * class, and every get call builds a new DeviceClient with no dependencies.
 */
package com.ixdevex.icam.core.remote.instruct;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class DeviceClient_Factory implements Factory<DeviceClient> {
  @Override
  public DeviceClient get() {
    return newInstance();
  }

  public static DeviceClient_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DeviceClient newInstance() {
    return new DeviceClient();
  }

  /**
   * The JVM creates INSTANCE only when create first touches this holder, once per class loader.
   */
  private static final class InstanceHolder {
    private static final DeviceClient_Factory INSTANCE = new DeviceClient_Factory();
  }
}
