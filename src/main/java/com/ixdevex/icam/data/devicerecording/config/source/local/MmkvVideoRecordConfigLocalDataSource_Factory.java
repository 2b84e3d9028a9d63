/*
 * Supplies MmkvVideoRecordConfigLocalDataSource objects through its no-argument constructor, so
 * the factory needs no providers. create() always returns the one shared factory, while get()
 * builds a new source on each call.
 */
package com.ixdevex.icam.data.devicerecording.config.source.local;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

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
public final class MmkvVideoRecordConfigLocalDataSource_Factory implements Factory<MmkvVideoRecordConfigLocalDataSource> {
  @Override
  public MmkvVideoRecordConfigLocalDataSource get() {
    return newInstance();
  }

  public static MmkvVideoRecordConfigLocalDataSource_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MmkvVideoRecordConfigLocalDataSource newInstance() {
    return new MmkvVideoRecordConfigLocalDataSource();
  }

  // Holder idiom: the JVM creates INSTANCE once, when create() first touches this nested class,
  // with no explicit locking.
  private static final class InstanceHolder {
    private static final MmkvVideoRecordConfigLocalDataSource_Factory INSTANCE = new MmkvVideoRecordConfigLocalDataSource_Factory();
  }
}
