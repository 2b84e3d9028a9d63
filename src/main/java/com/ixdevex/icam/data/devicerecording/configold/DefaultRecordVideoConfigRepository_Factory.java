/*
 * Builds DefaultRecordVideoConfigRepository objects from a local and a remote config data source.
 * get() resolves both providers, local first, then remote, and passes them to newInstance in the
 * constructor's argument order. Because @ScopeMetadata names no scope, every get() yields a new
 * repository.
 */
package com.ixdevex.icam.data.devicerecording.configold;

import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigLocalDataSource;
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigRemoteDataSource;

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
public final class DefaultRecordVideoConfigRepository_Factory implements Factory<DefaultRecordVideoConfigRepository> {
  private final Provider<RecordVideoConfigLocalDataSource> localDataSourceProvider;

  private final Provider<RecordVideoConfigRemoteDataSource> remoteDataSourceProvider;

  public DefaultRecordVideoConfigRepository_Factory(
      Provider<RecordVideoConfigLocalDataSource> localDataSourceProvider,
      Provider<RecordVideoConfigRemoteDataSource> remoteDataSourceProvider) {
    this.localDataSourceProvider = localDataSourceProvider;
    this.remoteDataSourceProvider = remoteDataSourceProvider;
  }

  @Override
  public DefaultRecordVideoConfigRepository get() {
    // Both providers are read on every call; if either throws, no repository is built.
    return newInstance(localDataSourceProvider.get(), remoteDataSourceProvider.get());
  }

  public static DefaultRecordVideoConfigRepository_Factory create(
      Provider<RecordVideoConfigLocalDataSource> localDataSourceProvider,
      Provider<RecordVideoConfigRemoteDataSource> remoteDataSourceProvider) {
    return new DefaultRecordVideoConfigRepository_Factory(localDataSourceProvider, remoteDataSourceProvider);
  }

  public static DefaultRecordVideoConfigRepository newInstance(
      RecordVideoConfigLocalDataSource localDataSource,
      RecordVideoConfigRemoteDataSource remoteDataSource) {
    // The arguments keep the constructor's order: local source first, then remote.
    return new DefaultRecordVideoConfigRepository(localDataSource, remoteDataSource);
  }
}
