/*
 * Dagger factory that builds FeedTimingTasksViewModel from a SavedStateHandle provider and a
 * FeedRepository provider. get pulls one value from each provider in constructor order and calls
 * newInstance. The static create and newInstance let generated component code obtain either a
 * factory or a direct instance.
 */
package com.ixdevex.icam.feat.device_feed.timingtask;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.device_feed.FeedRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FeedTimingTasksViewModel_Factory implements Factory<FeedTimingTasksViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  public FeedTimingTasksViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public FeedTimingTasksViewModel get() {
    // Providers are queried on every call, so each get returns a new view model.
    return newInstance(savedStateHandleProvider.get(), feedRepositoryProvider.get());
  }

  public static FeedTimingTasksViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    return new FeedTimingTasksViewModel_Factory(savedStateHandleProvider, feedRepositoryProvider);
  }

  /**
   * Bypasses the providers and passes the arguments directly to the constructor.
   */
  public static FeedTimingTasksViewModel newInstance(SavedStateHandle savedStateHandle,
      FeedRepository feedRepository) {
    return new FeedTimingTasksViewModel(savedStateHandle, feedRepository);
  }
}
