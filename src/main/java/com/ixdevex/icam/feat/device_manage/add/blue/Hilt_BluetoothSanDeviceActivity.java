/*
 * Hilt base of BluetoothSanDeviceActivity: injects it once its context is available, through the
 * activity component built lazily under a lock, and lets Hilt build its view models.
 */
package com.ixdevex.icam.feat.device_manage.add.blue;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.mvi.MviAppTitleActivity;
import com.ixdevex.icam.core.mvi.MviViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_BluetoothSanDeviceActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Set at most once by componentManager; it is volatile so that the first, unlocked null check
   * sees a fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * A plain flag that stops inject from injecting into the same instance twice.
   */
  private boolean injected = false;

  Hilt_BluetoothSanDeviceActivity() {
    super();
    // The listener is added in the constructor so it is in place before onCreate makes the context
    // available; injection then runs before subclass code after super.onCreate reads injected
    // fields.
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      // unsafeCast assumes this object is a BluetoothSanDeviceActivity, and the component must
      // implement the activity's injector interface.
      injected = true;
      ((BluetoothSanDeviceActivity_GeneratedInjector) this.generatedComponent()).injectBluetoothSanDeviceActivity(UnsafeCasts.<BluetoothSanDeviceActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        // The second check under the lock means two threads racing past the first check make only
        // one manager.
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

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory: view models in Hilt's key set get their injected constructor
    // arguments, and all others fall back to the superclass factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
