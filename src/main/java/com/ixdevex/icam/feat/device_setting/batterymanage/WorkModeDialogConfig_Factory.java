/*
 * Provides a new WorkModeDialogConfig on every get() call, with no dependencies. Because the
 * factory has no state, create hands out one shared instance that is held lazily in
 * InstanceHolder.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class WorkModeDialogConfig_Factory implements Factory<WorkModeDialogConfig> {
  @Override
  public WorkModeDialogConfig get() {
    return newInstance();
  }

  public static WorkModeDialogConfig_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static WorkModeDialogConfig newInstance() {
    // Each call builds a separate config object, so two callers never receive the same instance
    // from this factory.
    return new WorkModeDialogConfig();
  }

  private static final class InstanceHolder {
    private static final WorkModeDialogConfig_Factory INSTANCE = new WorkModeDialogConfig_Factory();
  }
}
