/*
 * Supplies the view model key string of BluetoothSanDeviceViewModel_HiltModules.KeyModule to
 * Dagger. provide calls the module, and checkNotNullFromProvides throws on a null result; get only
 * forwards to provide.
 */
package com.ixdevex.icam.feat.device_manage.add.blue;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet")
@DaggerGenerated
public final class BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory.InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(BluetoothSanDeviceViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Loaded on the first create call, so the one shared, stateless instance is made lazily and
   * without a lock.
   */
  private static final class InstanceHolder {
    private static final BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BluetoothSanDeviceViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
