/*
 * Base class that performs Hilt member injection for SimpleFeederDetailsActivity. The constructor
 * registers a context-available listener, so inject runs as soon as the activity has a context,
 * before subclass code reads injected fields. inject gets the activity component from a lazily
 * created ActivityComponentManager and hands this activity to the generated injector. Default
 * ViewModel creation is routed through Hilt's activity factory.
 */
package com.ixdevex.icam.feat.device_feed.simple;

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

public abstract class Hilt_SimpleFeederDetailsActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Set once by double-checked locking in componentManager(). The field is volatile so other
   * threads see the fully built manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject do its work only once per instance, even if it is called again.
   */
  private boolean injected = false;

  Hilt_SimpleFeederDetailsActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      SimpleFeederDetailsActivity_GeneratedInjector injector = ((SimpleFeederDetailsActivity_GeneratedInjector) generatedComponent());
      // The cast assumes the runtime object is a SimpleFeederDetailsActivity.
      SimpleFeederDetailsActivity simpleFeederDetailsActivity = UnsafeCasts.unsafeCast(this);
      injector.injectSimpleFeederDetailsActivity(simpleFeederDetailsActivity);
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      // The second null check inside the lock stops two racing threads from each creating a
      // manager.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Wraps the superclass factory so Hilt view models receive injected constructor arguments, and
    // other view models fall back to the default factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
