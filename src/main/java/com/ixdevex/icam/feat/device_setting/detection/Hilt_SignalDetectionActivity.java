/*
 * Gives the signal detection activity its Hilt activity component and fills in its injected
 * fields. The constructor registers a context-available listener, and that callback calls inject()
 * during the activity's creation. inject() gets the component through componentManager() and casts
 * it to the screen's injector. componentManager() builds the ActivityComponentManager on first use
 * under a lock. The default ViewModel factory is wrapped so that Hilt can create this screen's
 * ViewModels.
 */
package com.ixdevex.icam.feat.device_setting.detection;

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

public abstract class Hilt_SignalDetectionActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Volatile so that a thread reading it outside the lock sees a fully built manager. The
   * double-checked locking in componentManager() depends on this.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Ensures inject() does its work at most once, even if the context-available callback fires
   * again.
   */
  private boolean injected = false;

  Hilt_SignalDetectionActivity() {
    // Runs in the constructor so the listener is in place before the activity's context first
    // becomes available.
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector call, so a re-entrant inject() returns without
      // injecting twice.
      injected = true;
      ((SignalDetectionActivity_GeneratedInjector) this.generatedComponent()).injectSignalDetectionActivity(UnsafeCasts.<SignalDetectionActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // Second check inside the lock: two threads may both pass the outer null test, but only
        // the first one creates the manager.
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
   * Protected and non-final, so a subclass can supply a different manager.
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
    // Hilt-annotated ViewModels get their dependencies from this wrapped factory. Other ViewModels
    // still fall back to the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
