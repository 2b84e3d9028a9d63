/*
 * Builds InstallGuideViewModel from a SavedStateHandle provider. get() takes a fresh value from
 * the provider and passes it to newInstance, which calls the constructor directly.
 */
package com.ixdevex.icam.feat.device_setting.guide;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@QualifierMetadata
@ScopeMetadata
@DaggerGenerated
public final class InstallGuideViewModel_Factory implements Factory<InstallGuideViewModel> {
  private final Provider<SavedStateHandle> handleProvider;

  public InstallGuideViewModel_Factory(Provider<SavedStateHandle> handleProvider) {
    this.handleProvider = handleProvider;
  }

  @Override
  public InstallGuideViewModel get() {
    // Asks the provider again on each call, so each ViewModel can receive its own handle.
    return newInstance(handleProvider.get());
  }

  public static InstallGuideViewModel_Factory create(Provider<SavedStateHandle> handleProvider) {
    return new InstallGuideViewModel_Factory(handleProvider);
  }

  /**
   * Callers that already hold a handle can build the ViewModel directly through this method.
   */
  public static InstallGuideViewModel newInstance(SavedStateHandle handle) {
    return new InstallGuideViewModel(handle);
  }
}
