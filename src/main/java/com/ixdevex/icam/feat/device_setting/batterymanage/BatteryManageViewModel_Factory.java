/*
 * Builds a BatteryManageViewModel from five dependencies supplied through providers. The providers
 * are stored unresolved at construction, and each call to get() asks every one of them for a value
 * and passes the five values to newInstance. newInstance calls the view model constructor with the
 * arguments in a fixed order. create builds the factory from providers, and newInstance is for
 * callers that already hold the five dependencies.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.detection.DeviceDetectionConfigRepository;
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BatteryManageViewModel_Factory implements Factory<BatteryManageViewModel> {
  /**
   * None of these providers is read until get() runs, so creating the factory never builds a
   * dependency.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<WorkModeFactory> workModeFactoryProvider;

  private final Provider<WorkModeDialogConfig> workModeDialogConfigProvider;

  private final Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider;

  private final Provider<DeviceDetectionConfigRepository> deviceDetectionConfigRepositoryProvider;

  public BatteryManageViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WorkModeFactory> workModeFactoryProvider,
      Provider<WorkModeDialogConfig> workModeDialogConfigProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider,
      Provider<DeviceDetectionConfigRepository> deviceDetectionConfigRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.workModeFactoryProvider = workModeFactoryProvider;
    this.workModeDialogConfigProvider = workModeDialogConfigProvider;
    this.deviceBatteryWorkRepositoryProvider = deviceBatteryWorkRepositoryProvider;
    this.deviceDetectionConfigRepositoryProvider = deviceDetectionConfigRepositoryProvider;
  }

  @Override
  public BatteryManageViewModel get() {
    // Every call asks each provider again, so whether two view models share a repository or config
    // depends only on what each provider returns. For example, with five new-object providers, two
    // get() calls produce ten separate dependencies.
    return newInstance(savedStateHandleProvider.get(), workModeFactoryProvider.get(), workModeDialogConfigProvider.get(), deviceBatteryWorkRepositoryProvider.get(), deviceDetectionConfigRepositoryProvider.get());
  }

  public static BatteryManageViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<WorkModeFactory> workModeFactoryProvider,
      Provider<WorkModeDialogConfig> workModeDialogConfigProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider,
      Provider<DeviceDetectionConfigRepository> deviceDetectionConfigRepositoryProvider) {
    // Only wraps the providers. No dependency is resolved and no view model is built until get()
    // is called on the result.
    return new BatteryManageViewModel_Factory(savedStateHandleProvider, workModeFactoryProvider, workModeDialogConfigProvider, deviceBatteryWorkRepositoryProvider, deviceDetectionConfigRepositoryProvider);
  }

  public static BatteryManageViewModel newInstance(SavedStateHandle savedStateHandle,
      WorkModeFactory workModeFactory, WorkModeDialogConfig workModeDialogConfig,
      DeviceBatteryWorkRepository deviceBatteryWorkRepository,
      DeviceDetectionConfigRepository deviceDetectionConfigRepository) {
    // Arguments are passed by position, so this order must follow the BatteryManageViewModel
    // constructor's parameter list.
    return new BatteryManageViewModel(savedStateHandle, workModeFactory, workModeDialogConfig, deviceBatteryWorkRepository, deviceDetectionConfigRepository);
  }
}
