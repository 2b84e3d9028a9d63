/*
 * Returns the String key under which BatteryManageViewModel is listed in Hilt's
 * HiltViewModelMap.KeySet qualifier. The key comes from
 * BatteryManageViewModel_HiltModules.KeyModule.provide.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if KeyModule.provide returns null, so a null key never
    // reaches the key set.
    return Preconditions.checkNotNullFromProvides(BatteryManageViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only when create() first reads INSTANCE. That gives one lazily
   * built, stateless factory without explicit locking.
   */
  private static final class InstanceHolder {
    private static final BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatteryManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
