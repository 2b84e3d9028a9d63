/*
 * Supplies PlayBackBaseFragment's sdVideoRepositoryBridge field from a Provider, following
 * Dagger's MembersInjector contract. injectMembers asks the provider for an instance on each call
 * and writes it straight into the fragment's field, so that field must be reachable from this
 * package.
 */
package com.tg.app.activity.device.ui.cameraview;

import com.ixdevex.icam.data.devicerecording.video.SDVideoRepositoryBridge;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.QualifierMetadata;

import javax.inject.Provider;

@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PlayBackBaseFragment_MembersInjector implements MembersInjector<PlayBackBaseFragment> {
  private final Provider<SDVideoRepositoryBridge> sdVideoRepositoryBridgeProvider;

  public PlayBackBaseFragment_MembersInjector(
      Provider<SDVideoRepositoryBridge> sdVideoRepositoryBridgeProvider) {
    this.sdVideoRepositoryBridgeProvider = sdVideoRepositoryBridgeProvider;
  }

  public static MembersInjector<PlayBackBaseFragment> create(
      Provider<SDVideoRepositoryBridge> sdVideoRepositoryBridgeProvider) {
    return new PlayBackBaseFragment_MembersInjector(sdVideoRepositoryBridgeProvider);
  }

  @Override
  public void injectMembers(PlayBackBaseFragment instance) {
    // Calls provider.get() on every injection; whether that yields a shared instance depends on
    // the binding behind the provider.
    injectSdVideoRepositoryBridge(instance, sdVideoRepositoryBridgeProvider.get());
  }

  @InjectedFieldSignature("com.tg.app.activity.device.ui.cameraview.PlayBackBaseFragment.sdVideoRepositoryBridge")
  public static void injectSdVideoRepositoryBridge(PlayBackBaseFragment instance,
      SDVideoRepositoryBridge sdVideoRepositoryBridge) {
    // Static, so a caller can set the field with an instance of its own without going through the
    // provider.
    instance.sdVideoRepositoryBridge = sdVideoRepositoryBridge;
  }
}
