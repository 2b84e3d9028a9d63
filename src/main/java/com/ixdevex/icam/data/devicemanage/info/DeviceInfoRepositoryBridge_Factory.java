/*
 * Produces DeviceInfoRepositoryBridge objects for Dagger by pairing a CoroutineScope with a
 * DeviceInfoRepository. The scope is requested under the AppScope qualifier, so the bridge gets
 * the scope bound there rather than an unqualified one. The repository is whatever implementation
 * the graph binds to the interface.
 */
package com.ixdevex.icam.data.devicemanage.info;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata
@QualifierMetadata("com.ixdevex.icam.core.common.di.AppScope")
@DaggerGenerated
public final class DeviceInfoRepositoryBridge_Factory implements Factory<DeviceInfoRepositoryBridge> {
  /**
   * Held unresolved until get(), so the scope is not looked up while the factory is being created.
   */
  private final Provider<CoroutineScope> scopeProvider;

  private final Provider<DeviceInfoRepository> repositoryProvider;

  public DeviceInfoRepositoryBridge_Factory(Provider<CoroutineScope> scopeProvider,
      Provider<DeviceInfoRepository> repositoryProvider) {
    this.scopeProvider = scopeProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeviceInfoRepositoryBridge get() {
    // Both providers are read on each call, scope first and then repository, and a new bridge is
    // built each time.
    return newInstance(scopeProvider.get(), repositoryProvider.get());
  }

  public static DeviceInfoRepositoryBridge_Factory create(Provider<CoroutineScope> scopeProvider,
      Provider<DeviceInfoRepository> repositoryProvider) {
    return new DeviceInfoRepositoryBridge_Factory(scopeProvider, repositoryProvider);
  }

  public static DeviceInfoRepositoryBridge newInstance(CoroutineScope scope,
      DeviceInfoRepository repository) {
    return new DeviceInfoRepositoryBridge(scope, repository);
  }
}
