/*
 * Returns the String key that lists BatteryWorkTasksViewModel in Hilt's HiltViewModelMap.KeySet.
 * It delegates to BatteryWorkTasksViewModel_HiltModules.KeyModule.provide, and the stateless
 * factory is shared through a lazily created single instance.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides turns a null key from KeyModule.provide into an exception at this
    // point, instead of letting a null enter the key set.
    return Preconditions.checkNotNullFromProvides(BatteryWorkTasksViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatteryWorkTasksViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
