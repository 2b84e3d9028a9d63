/*
 * Supplies DeviceSettingsActivity's mDeviceInfoRepositoryBridge field from a Provider, following
 * Dagger's MembersInjector contract.
 */
package com.tg.app.activity.device.settings;

import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepositoryBridge;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

/**
 * Built by Dagger for the activity's one injected field.
 */
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceSettingsActivity_MembersInjector implements MembersInjector<DeviceSettingsActivity> {
  // Asked for a value on each injectMembers call rather than at construction, so the bridge is
  // obtained only when an activity is actually injected.
  private final Provider<DeviceInfoRepositoryBridge> mDeviceInfoRepositoryBridgeProvider;

  public DeviceSettingsActivity_MembersInjector(
      Provider<DeviceInfoRepositoryBridge> mDeviceInfoRepositoryBridgeProvider) {
    this.mDeviceInfoRepositoryBridgeProvider = mDeviceInfoRepositoryBridgeProvider;
  }

  // Static factory, equivalent to calling the constructor.
  public static MembersInjector<DeviceSettingsActivity> create(
      Provider<DeviceInfoRepositoryBridge> mDeviceInfoRepositoryBridgeProvider) {
    return new DeviceSettingsActivity_MembersInjector(mDeviceInfoRepositoryBridgeProvider);
  }

  @Override
  public void injectMembers(DeviceSettingsActivity instance) {
    injectMDeviceInfoRepositoryBridge(instance, mDeviceInfoRepositoryBridgeProvider.get());
  }

  // Static, so the value can be set without an injector instance. The field is package-private in
  // DeviceSettingsActivity, so this class in the same package assigns it directly.
  @InjectedFieldSignature("com.tg.app.activity.device.settings.DeviceSettingsActivity.mDeviceInfoRepositoryBridge")
  public static void injectMDeviceInfoRepositoryBridge(DeviceSettingsActivity instance,
      DeviceInfoRepositoryBridge mDeviceInfoRepositoryBridge) {
    instance.mDeviceInfoRepositoryBridge = mDeviceInfoRepositoryBridge;
  }
}
