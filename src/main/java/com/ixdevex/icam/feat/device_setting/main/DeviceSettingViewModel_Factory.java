/*
 * Builds DeviceSettingViewModel from three providers: a SavedStateHandle, a DeviceInfoRepository
 * and a DevicePilotLampConfigRepository. create() stores the providers in a new factory. get()
 * pulls one value from each provider and passes them to newInstance, which calls the constructor
 * directly. Dependencies are therefore looked up only when a ViewModel is actually requested, not
 * when the factory is built.
 */
package com.ixdevex.icam.feat.device_setting.main;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.pilotlamp.DevicePilotLampConfigRepository;
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class DeviceSettingViewModel_Factory implements Factory<DeviceSettingViewModel> {
  /**
   * All three providers are stored unchanged and are called only from get().
   */
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<DeviceInfoRepository> deviceInfoRepositoryProvider;

  private final Provider<DevicePilotLampConfigRepository> pilotLampConfigRepositoryProvider;

  public DeviceSettingViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<DeviceInfoRepository> deviceInfoRepositoryProvider,
      Provider<DevicePilotLampConfigRepository> pilotLampConfigRepositoryProvider) {
    this.handleProvider = handleProvider;
    this.deviceInfoRepositoryProvider = deviceInfoRepositoryProvider;
    this.pilotLampConfigRepositoryProvider = pilotLampConfigRepositoryProvider;
  }

  @Override
  public DeviceSettingViewModel get() {
    // The arguments must stay in the constructor's order: handle, device info repository, then
    // pilot lamp config repository. Both repositories have different types, so a swap would fail
    // to compile rather than misbehave at run time.
    return newInstance(handleProvider.get(), deviceInfoRepositoryProvider.get(), pilotLampConfigRepositoryProvider.get());
  }

  public static DeviceSettingViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<DeviceInfoRepository> deviceInfoRepositoryProvider,
      Provider<DevicePilotLampConfigRepository> pilotLampConfigRepositoryProvider) {
    // Builds a new factory on every call; nothing is cached here.
    return new DeviceSettingViewModel_Factory(handleProvider, deviceInfoRepositoryProvider, pilotLampConfigRepositoryProvider);
  }

  public static DeviceSettingViewModel newInstance(SavedStateHandle handle,
      DeviceInfoRepository deviceInfoRepository,
      DevicePilotLampConfigRepository pilotLampConfigRepository) {
    // Lets callers that already hold all three values skip the providers entirely.
    return new DeviceSettingViewModel(handle, deviceInfoRepository, pilotLampConfigRepository);
  }
}
