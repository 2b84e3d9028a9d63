/*
 * Base class that performs Hilt member injection for FeedTimingTaskDetailsActivity. The constructor
 * registers a context-available listener so that inject runs once the activity has a context,
 * before subclass code uses injected fields. inject gets the component from a lazily created
 * ActivityComponentManager and passes this activity to the generated injector. Default ViewModel
 * creation goes through Hilt's activity factory.
 */
package com.ixdevex.icam.feat.device_feed.timingtask.details;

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

public abstract class Hilt_FeedTimingTaskDetailsActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppTitleActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Created once by double-checked locking in componentManager(). The field is volatile so the
   * published manager is fully visible to other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Makes inject do its work only once per instance, even if it is called again.
   */
  private boolean injected = false;

  Hilt_FeedTimingTaskDetailsActivity() {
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
      FeedTimingTaskDetailsActivity_GeneratedInjector injector = ((FeedTimingTaskDetailsActivity_GeneratedInjector) generatedComponent());
      // The cast assumes the runtime object is a FeedTimingTaskDetailsActivity.
      FeedTimingTaskDetailsActivity feedTimingTaskDetailsActivity = UnsafeCasts.unsafeCast(this);
      injector.injectFeedTimingTaskDetailsActivity(feedTimingTaskDetailsActivity);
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
    // Wraps the superclass factory so Hilt view models get injected constructor arguments, and
    // other view models fall back to the default.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
