/*
 * Builds Activate4gDeviceViewModel instances from three injected providers: a SavedStateHandle, a
 * qualified CoroutineDispatcher and a DeviceBindRepository. create only stores the providers. Each
 * get call pulls fresh values from all three and passes them to newInstance, so every call yields
 * a new view model instead of a cached one.
 */
package com.tg.app.activity.device.add.activate4g;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.devicemanage.bind.DeviceBindRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@ScopeMetadata
@QualifierMetadata("com.ixdevex.icam.core.common.di.Dispatcher")
@DaggerGenerated
public final class Activate4gDeviceViewModel_Factory implements Factory<Activate4gDeviceViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  private final Provider<DeviceBindRepository> repositoryProvider;

  public Activate4gDeviceViewModel_Factory(Provider<SavedStateHandle> handleProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceBindRepository> repositoryProvider) {
    this.handleProvider = handleProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public Activate4gDeviceViewModel get() {
    // Providers are read in constructor order: handle, dispatcher, repository.
    return newInstance(handleProvider.get(), dispatcherProvider.get(), repositoryProvider.get());
  }

  public static Activate4gDeviceViewModel_Factory create(
      Provider<SavedStateHandle> handleProvider, Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<DeviceBindRepository> repositoryProvider) {
    return new Activate4gDeviceViewModel_Factory(handleProvider, dispatcherProvider, repositoryProvider);
  }

  /**
   * Builds a view model directly from ready values without any provider.
   */
  public static Activate4gDeviceViewModel newInstance(SavedStateHandle handle,
      CoroutineDispatcher dispatcher, DeviceBindRepository repository) {
    return new Activate4gDeviceViewModel(handle, dispatcher, repository);
  }
}
