/*
 * Dagger factory for the name that KeyModule adds to the key set. Both get() and the static
 * provide() call KeyModule.provide(), and checkNotNullFromProvides throws if it returns null.
 * create() returns one shared instance, which the JVM builds lazily when InstanceHolder is first
 * loaded.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BatterWorkTaskDetailsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The nested holder is loaded only on the first create(), so INSTANCE is built then, once, under
   * the JVM's class initialisation lock.
   */
  private static final class InstanceHolder {
    private static final BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BatterWorkTaskDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
