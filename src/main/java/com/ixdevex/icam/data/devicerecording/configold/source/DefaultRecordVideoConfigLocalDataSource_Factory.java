/*
 * Builds DefaultRecordVideoConfigLocalDataSource objects from a Context provider. The qualifier
 * metadata marks that Context as Hilt's ApplicationContext binding. get() resolves the Context on
 * each call and hands it to newInstance, which runs the constructor.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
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
public final class DefaultRecordVideoConfigLocalDataSource_Factory implements Factory<DefaultRecordVideoConfigLocalDataSource> {
  private final Provider<Context> contextProvider;

  public DefaultRecordVideoConfigLocalDataSource_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DefaultRecordVideoConfigLocalDataSource get() {
    // The Context is fetched per call rather than stored, so the factory holds only the provider.
    return newInstance(contextProvider.get());
  }

  public static DefaultRecordVideoConfigLocalDataSource_Factory create(
      Provider<Context> contextProvider) {
    return new DefaultRecordVideoConfigLocalDataSource_Factory(contextProvider);
  }

  public static DefaultRecordVideoConfigLocalDataSource newInstance(Context context) {
    return new DefaultRecordVideoConfigLocalDataSource(context);
  }
}
