/*
 * Base activity that injects dependencies into Activate4gDeviceActivity. The constructor registers
 * a listener, so inject runs once the activity context is available. The component manager is
 * built lazily under a lock and supplies the component that performs the injection. The default
 * view model factory is wrapped so that Hilt view models can be obtained through the normal
 * ViewModelProvider.
 */
package com.tg.app.activity.device.add.activate4g;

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

public abstract class Hilt_Activate4gDeviceActivity<VB extends ViewBinding,
    VM extends MviViewModel<?, ?, ?>> extends
    MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Volatile, so the double-checked read in componentManager sees a fully built manager without
   * taking the lock.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject so that repeated context-available events inject only once.
   */
  private boolean injected = false;

  Hilt_Activate4gDeviceActivity() {
    super();
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((Activate4gDeviceActivity_GeneratedInjector) this.generatedComponent()).injectActivate4gDeviceActivity(UnsafeCasts.<Activate4gDeviceActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: only the first caller builds the manager, and later reads skip the
    // lock.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  /**
   * Protected, so a subclass can supply a different manager; componentManager calls it at most
   * once.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass default factory rather than replacing it, so the fallback for other
    // view models stays in place.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
