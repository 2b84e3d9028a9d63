/*
 * Supplies the string key that places SimpleFeederDetailsViewModel in Hilt's view-model key set,
 * as the qualifier marks. provide delegates to KeyModule.provide and throws if that returns null.
 * create returns one shared instance.
 */
package com.ixdevex.icam.feat.device_feed.simple;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SimpleFeederDetailsViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only on the first create call, which makes the singleton lazy
   * and thread-safe under JVM class-initialization rules.
   */
  private static final class InstanceHolder {
    private static final SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SimpleFeederDetailsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
