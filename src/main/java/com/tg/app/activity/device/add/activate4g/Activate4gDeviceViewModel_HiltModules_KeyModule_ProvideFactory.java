/*
 * Supplies the string key that registers Activate4gDeviceViewModel in Hilt's view model key set,
 * reading it from KeyModule.provide. Only one factory instance ever exists, and it is created
 * lazily through the holder class.
 */
package com.tg.app.activity.device.add.activate4g;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, so callers never receive a null
    // key.
    return Preconditions.checkNotNullFromProvides(Activate4gDeviceViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Class-loading rules create INSTANCE thread-safely on first access to create, with no explicit
   * locking.
   */
  private static final class InstanceHolder {
    private static final Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new Activate4gDeviceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
