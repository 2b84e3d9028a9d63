/*
 * Builds DefaultVideoRecordConfigRepository objects for Dagger. get() asks the provider for a
 * VideoRecordConfigInstructDataSource and hands it to newInstance, which runs the constructor.
 * create() only wraps the provider, so making the factory never builds the data source.
 */
package com.ixdevex.icam.data.devicerecording.config;

import com.ixdevex.icam.data.devicerecording.config.source.instruct.VideoRecordConfigInstructDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DefaultVideoRecordConfigRepository_Factory implements Factory<DefaultVideoRecordConfigRepository> {
  private final Provider<VideoRecordConfigInstructDataSource> sourceProvider;

  public DefaultVideoRecordConfigRepository_Factory(
      Provider<VideoRecordConfigInstructDataSource> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public DefaultVideoRecordConfigRepository get() {
    // The source is resolved here rather than in the constructor, so each repository gets whatever
    // the provider yields at this moment; nothing is cached in the factory.
    return newInstance(sourceProvider.get());
  }

  public static DefaultVideoRecordConfigRepository_Factory create(
      Provider<VideoRecordConfigInstructDataSource> sourceProvider) {
    return new DefaultVideoRecordConfigRepository_Factory(sourceProvider);
  }

  public static DefaultVideoRecordConfigRepository newInstance(
      VideoRecordConfigInstructDataSource source) {
    return new DefaultVideoRecordConfigRepository(source);
  }
}
