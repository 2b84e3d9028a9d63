/*
 * Gives Dagger a Factory for the key string that KeyModule provides. get() and provide() both
 * return KeyModule.provide() through checkNotNullFromProvides, which throws if the provider yields
 * null. The factory keeps no state, so create() returns one shared instance, which the
 * InstanceHolder class builds on first use.
 */
package com.ixdevex.icam.feat.devicerecording.manage;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VideoRecordManageViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VideoRecordManageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
