/*
 * Base activity for BatterWorkTaskDetailsActivity that performs field injection as soon as a Context is
 * attached. Construction registers a listener that calls inject(). inject() then takes the
 * component from a lazily created ActivityComponentManager, casts it to
 * BatterWorkTaskDetailsActivity_GeneratedInjector and injects this activity. The ViewModel factory is
 * routed through Hilt so that injected view models can be created.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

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

public abstract class Hilt_BatterWorkTaskDetailsActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager cachedComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set once injection has run. It keeps repeated context callbacks from injecting the same
   * activity twice.
   */
  private boolean injected = false;

  Hilt_BatterWorkTaskDetailsActivity() {
    super();
    _initHiltInternal();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set before the injector runs, so any reentrant inject() call made during
      // injection is skipped.
      injected = true;
      ((BatterWorkTaskDetailsActivity_GeneratedInjector) this.generatedComponent()).injectBatterWorkTaskDetailsActivity(UnsafeCasts.<BatterWorkTaskDetailsActivity>unsafeCast(this));
    }
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // The first check avoids locking after the manager is built. The second check, taken under the
    // lock, stops two threads from each creating a manager. volatile makes the finished manager
    // visible to other threads.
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
    // Registered from the constructor so that injection happens when the Context becomes
    // available, ahead of subclass onCreate logic that uses injected fields.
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
    // The first call here also builds the component manager, so whichever caller comes first,
    // inject() or an outside caller, triggers that creation.
    return componentManager().generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory is given the activity's own default factory as its delegate.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
