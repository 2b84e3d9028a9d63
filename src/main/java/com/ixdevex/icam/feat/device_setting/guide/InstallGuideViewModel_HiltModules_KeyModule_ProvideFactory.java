/*
 * Provides the String key from InstallGuideViewModel_HiltModules.KeyModule. Its
 * HiltViewModelMap.KeySet qualifier places the key in the set Hilt checks to recognise its
 * ViewModels. create() always returns the same holder instance.
 */
package com.ixdevex.icam.feat.device_setting.guide;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // A null from KeyModule.provide() makes this throw instead of passing null on.
    return Preconditions.checkNotNullFromProvides(InstallGuideViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    /**
     * The JVM creates this instance when create() first touches the holder, and class
     * initialisation makes that creation thread-safe.
     */
    private static final InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new InstallGuideViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
