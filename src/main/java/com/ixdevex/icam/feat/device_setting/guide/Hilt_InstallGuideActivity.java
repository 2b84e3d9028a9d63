/*
 * Connects the install guide activity to its Hilt activity component and injects its fields
 * exactly once. A listener registered in the constructor calls inject() once the context is
 * available. inject() obtains the component lazily from componentManager() and casts it to the
 * InstallGuideActivity injector. getDefaultViewModelProviderFactory() is overridden so Hilt builds
 * this screen's ViewModels.
 */
package com.ixdevex.icam.feat.device_setting.guide;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.mvi2.MviAppTitleActivity;
import com.ixdevex.icam.core.mvi2.MviViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_InstallGuideActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Read outside the lock, so it must be volatile for the double-checked creation to publish a
   * fully constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Once true, later context-available callbacks leave the fields alone.
   */
  private boolean injected = false;

  Hilt_InstallGuideActivity() {
    // The listener must be added here, before the context becomes available during creation, or
    // injection would never run.
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set first, so a nested inject() call returns at once.
      injected = true;
      ((InstallGuideActivity_GeneratedInjector) this.generatedComponent()).injectInstallGuideActivity(UnsafeCasts.<InstallGuideActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Rechecked under the lock so concurrent first callers end up sharing one manager.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Subclasses may override this to supply another manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Delegates ViewModels that Hilt does not know about to the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
