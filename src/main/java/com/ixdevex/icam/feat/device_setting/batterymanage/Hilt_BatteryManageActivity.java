/*
 * Base activity for BatteryManageActivity that injects its fields once a Context is available. The
 * constructor registers a context-available listener, and that listener calls inject(). inject()
 * casts the activity component to BatteryManageActivity_GeneratedInjector and injects the
 * activity. The component comes from an ActivityComponentManager that is created lazily and only
 * once. The default ViewModel factory is also replaced with Hilt's activity factory.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage;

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

public abstract class Hilt_BatteryManageActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Guards inject() so that a second context-available callback, or a direct call, does not inject
   * the fields again.
   */
  private boolean injected = false;

  Hilt_BatteryManageActivity() {
    super();
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before injecting, so a reentrant call during injection returns immediately
      // instead of injecting twice.
      injected = true;
      ((BatteryManageActivity_GeneratedInjector) this.generatedComponent()).injectBatteryManageActivity(UnsafeCasts.<BatteryManageActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unlocked read skips the lock once the manager exists. Because
    // the field is volatile, a thread that sees it non-null also sees a fully built manager.
    if (cachedComponentManager == null) {
      synchronized (componentManagerLock) {
        if (cachedComponentManager == null) {
          cachedComponentManager = createComponentManager();
        }
      }
    }
    return cachedComponentManager;
  }

  private void _initHiltInternal() {
    // The listener is registered in the constructor so that injection runs when the Context is
    // attached, before onCreate code in subclasses reads injected fields.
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
    // Passes the activity's own default factory to Hilt as the delegate, rather than replacing it
    // outright.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
