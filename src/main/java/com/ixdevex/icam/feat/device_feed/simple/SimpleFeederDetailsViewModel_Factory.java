/*
 * Dagger factory that builds SimpleFeederDetailsViewModel from three providers: a
 * SavedStateHandle, a FeedLocalConfig and a FeedRepository. get pulls one value from each provider
 * in constructor-argument order and passes them to newInstance. The static create and newInstance
 * give generated component code either a reusable factory or a direct instance.
 */
package com.ixdevex.icam.feat.device_feed.simple;

import androidx.lifecycle.SavedStateHandle;

import com.ixdevex.icam.data.device_feed.FeedRepository;
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SimpleFeederDetailsViewModel_Factory implements Factory<SimpleFeederDetailsViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<FeedLocalConfig> feedLocalConfigProvider;

  private final Provider<FeedRepository> feedRepositoryProvider;

  public SimpleFeederDetailsViewModel_Factory(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FeedLocalConfig> feedLocalConfigProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.feedLocalConfigProvider = feedLocalConfigProvider;
    this.feedRepositoryProvider = feedRepositoryProvider;
  }

  @Override
  public SimpleFeederDetailsViewModel get() {
    // Each call asks every provider again and builds a new view model, so whether the dependencies
    // are shared depends on how the providers are scoped.
    return newInstance(savedStateHandleProvider.get(), feedLocalConfigProvider.get(), feedRepositoryProvider.get());
  }

  public static SimpleFeederDetailsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<FeedLocalConfig> feedLocalConfigProvider,
      Provider<FeedRepository> feedRepositoryProvider) {
    return new SimpleFeederDetailsViewModel_Factory(savedStateHandleProvider, feedLocalConfigProvider, feedRepositoryProvider);
  }

  /**
   * Skips the providers entirely and passes the given arguments straight to the constructor.
   */
  public static SimpleFeederDetailsViewModel newInstance(SavedStateHandle savedStateHandle,
      FeedLocalConfig feedLocalConfig, FeedRepository feedRepository) {
    return new SimpleFeederDetailsViewModel(savedStateHandle, feedLocalConfig, feedRepository);
  }
}
