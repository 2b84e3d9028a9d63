/*
 * Supplies the String key that SignalDetectionViewModel_HiltModules.KeyModule provides. The
 * HiltViewModelMap.KeySet qualifier adds the key to the set Hilt uses to recognise its ViewModels.
 * One shared instance is handed out through the holder class.
 */
package com.ixdevex.icam.feat.device_setting.detection;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws if KeyModule.provide() returns null, so a null key is never returned.
    return Preconditions.checkNotNullFromProvides(SignalDetectionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The JVM creates this instance on the first create() call, and class initialisation makes
     * that creation thread-safe.
     */
    private static final SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SignalDetectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
