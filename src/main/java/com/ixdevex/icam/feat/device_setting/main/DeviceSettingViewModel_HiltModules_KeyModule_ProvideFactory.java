/*
 * Returns the String key from DeviceSettingViewModel_HiltModules.KeyModule. The
 * HiltViewModelMap.KeySet qualifier adds this key to the set Hilt uses to recognise its
 * ViewModels. A single factory instance is shared through the holder.
 */
package com.ixdevex.icam.feat.device_setting.main;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Fails with an exception if KeyModule.provide() yields null, so get() never returns null.
    return Preconditions.checkNotNullFromProvides(DeviceSettingViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The JVM builds the instance when create() first loads the holder class, and class
     * initialisation makes that thread-safe without explicit locking.
     */
    private static final DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DeviceSettingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
