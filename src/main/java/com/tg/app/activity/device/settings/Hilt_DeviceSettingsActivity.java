/*
 * Wires the old device settings hub into its Hilt activity component. The constructor registers a
 * listener that calls inject() once the context becomes available. inject() casts the lazily
 * created component to the DeviceSettingsActivity injector and fills in the subclass's fields. The
 * ViewModel factory is wrapped so Hilt supplies this screen's ViewModel dependencies.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.base.BaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DeviceSettingsActivity extends BaseActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked read in componentManager() sees either null or a completely built
   * manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards against a second injection pass if the context-available callback runs more than once.
   */
  private boolean injected = false;

  Hilt_DeviceSettingsActivity() {
    // Registering here guarantees the listener exists before creation makes the context available.
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a re-entrant inject() does nothing.
      injected = true;
      ((DeviceSettingsActivity_GeneratedInjector) this.generatedComponent()).injectDeviceSettingsActivity(UnsafeCasts.<DeviceSettingsActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second null test inside the lock stops two threads from each creating their own
        // manager.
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
   * Overridable, so a subclass can provide a different manager.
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
    // ViewModels that Hilt does not manage are still created by the superclass factory passed in
    // here.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
