/*
 * Builds a BatteryWorkTasksViewModel from a SavedStateHandle and a DeviceBatteryWorkRepository.
 * The constructor only stores the two providers. Each get() call resolves both of them and passes
 * the values to newInstance, which calls the view model constructor. create wires the factory from
 * providers, and newInstance serves callers that already hold both values.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class BatteryWorkTasksViewModel_Factory implements Factory<BatteryWorkTasksViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider;

  public BatteryWorkTasksViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.deviceBatteryWorkRepositoryProvider = deviceBatteryWorkRepositoryProvider;
  }

  @Override
  public BatteryWorkTasksViewModel get() {
    // Both providers are read on each call, in constructor parameter order. For example, three
    // get() calls ask the repository provider three times, and whether that yields one shared
    // repository or three separate ones is up to that provider.
    return newInstance(savedStateHandleProvider.get(), deviceBatteryWorkRepositoryProvider.get());
  }

  public static BatteryWorkTasksViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<DeviceBatteryWorkRepository> deviceBatteryWorkRepositoryProvider) {
    // Wraps the providers without resolving them, so creating the factory does no work on the
    // dependency graph.
    return new BatteryWorkTasksViewModel_Factory(savedStateHandleProvider, deviceBatteryWorkRepositoryProvider);
  }

  public static BatteryWorkTasksViewModel newInstance(SavedStateHandle savedStateHandle,
      DeviceBatteryWorkRepository deviceBatteryWorkRepository) {
    // Arguments are positional and must match the BatteryWorkTasksViewModel constructor order: the
    // saved state first, then the repository.
    return new BatteryWorkTasksViewModel(savedStateHandle, deviceBatteryWorkRepository);
  }
}
