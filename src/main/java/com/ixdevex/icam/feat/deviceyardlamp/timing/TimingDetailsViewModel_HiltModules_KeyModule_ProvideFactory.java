/*
 * Factory for the KeyModule key string. get and the static provide both return KeyModule.provide()
 * after a non-null check. create hands out one shared instance kept in a nested holder class,
 * which the JVM initialises only on first use.
 */
package com.ixdevex.icam.feat.deviceyardlamp.timing;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the @Provides method returns null.
    return Preconditions.checkNotNullFromProvides(TimingDetailsViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TimingDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
