/*
 * Builds SignalDetectionViewModel instances from a SavedStateHandle provider and a
 * DeviceInfoRepository provider. create() wraps the two providers, and get() asks each one for a
 * value in constructor order. The values then go to newInstance, which calls the constructor
 * directly.
 */
package com.ixdevex.icam.feat.device_setting.detection;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class SignalDetectionViewModel_Factory implements Factory<SignalDetectionViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<DeviceInfoRepository> repositoryProvider;

  public SignalDetectionViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<DeviceInfoRepository> repositoryProvider) {
    this.handleProvider = handleProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SignalDetectionViewModel get() {
    // Every call asks both providers again, so their scoping decides whether separate ViewModels
    // share one handle or repository.
    return newInstance(handleProvider.get(), repositoryProvider.get());
  }

  public static SignalDetectionViewModel_Factory create(Provider<SavedStateHandle> handleProvider,
      Provider<DeviceInfoRepository> repositoryProvider) {
    return new SignalDetectionViewModel_Factory(handleProvider, repositoryProvider);
  }

  public static SignalDetectionViewModel newInstance(SavedStateHandle handle,
      DeviceInfoRepository repository) {
    // Static, so callers that already hold both values can build the ViewModel without any
    // providers.
    return new SignalDetectionViewModel(handle, repository);
  }
}
