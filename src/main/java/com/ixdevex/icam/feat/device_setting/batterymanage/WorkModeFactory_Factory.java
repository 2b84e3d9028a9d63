/*
 * Builds a WorkModeFactory from a WorkModeDialogConfig. The config is obtained from a provider
 * that is stored at construction and read only when get() runs. newInstance lets callers that
 * already hold a config build the factory directly.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WorkModeFactory_Factory implements Factory<WorkModeFactory> {
  private final Provider<WorkModeDialogConfig> configProvider;

  public WorkModeFactory_Factory(Provider<WorkModeDialogConfig> configProvider) {
    this.configProvider = configProvider;
  }

  @Override
  public WorkModeFactory get() {
    // The provider is read on every call, so each WorkModeFactory gets whatever config the
    // provider returns at that moment, which may or may not be shared.
    return newInstance(configProvider.get());
  }

  public static WorkModeFactory_Factory create(Provider<WorkModeDialogConfig> configProvider) {
    return new WorkModeFactory_Factory(configProvider);
  }

  public static WorkModeFactory newInstance(WorkModeDialogConfig config) {
    return new WorkModeFactory(config);
  }
}
