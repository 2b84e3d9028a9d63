/*
 * Base class that performs Hilt member injection for FeederControlFragment. On attach it wraps the
 * context so views inflated by the fragment can reach the fragment's component, then hands this
 * fragment to the generated injector once. Default ViewModel creation goes through Hilt's fragment
 * factory.
 */
package com.ixdevex.icam.feat.device_feed.control;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.mvi2.MviAppFragment;
import com.ixdevex.icam.core.mvi2.MviViewModel;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Carries MviAppFragment's binding and view-model type parameters through unchanged; inject casts
 * this to FeederControlFragment, so any other subclass would fail there.
 */
public abstract class Hilt_FeederControlFragment<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends MviAppFragment<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Created on the first attach or getContext call and then kept; it wraps the host context so the
   * fragment's component can be found from it.
   */
  private ContextWrapper componentContext;

  /**
   * Read from the host context together with the wrapper; it decides what getContext returns once
   * the fragment has no host context.
   */
  private boolean disableGetContextFix;

  /**
   * Set once by double-checked locking in componentManager().
   */
  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Lets inject set the fields only once, although both onAttach overloads call it.
   */
  private boolean injected = false;

  Hilt_FeederControlFragment() {
    super();
  }

  @Override
  @CallSuper
  public void onAttach(Context context) {
    super.onAttach(context);
    initializeComponentContext();
    inject();
  }

  @Override
  @SuppressWarnings("deprecation")
  @CallSuper
  @MainThread
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Rejects a second attach to a different activity, since the wrapper and the injected fields
    // stay tied to the first one.
    Preconditions.checkState(componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initializeComponentContext();
    inject();
  }

  private void initializeComponentContext() {
    if (componentContext == null) {
      // The wrapper lets views find the fragment's component through their context.
      componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
      disableGetContextFix = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
    }
  }

  @Override
  public Context getContext() {
    // With the fix enabled a detached fragment returns null like a plain fragment; with it
    // disabled the wrapper made earlier is returned instead.
    if (super.getContext() == null && !disableGetContextFix) {
      return null;
    }
    initializeComponentContext();
    return componentContext;
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
    // Each inflater is wrapped so views it inflates can reach this fragment's component through
    // their context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  @Override
  public final FragmentComponentManager componentManager() {
    // The volatile read skips the lock once the manager exists; the second check inside the lock
    // stops two threads from each creating one.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // The cast throws if the generated component does not implement the injector interface.
      FeederControlFragment_GeneratedInjector injector = ((FeederControlFragment_GeneratedInjector) this.generatedComponent());
      FeederControlFragment feederControlFragment = UnsafeCasts.unsafeCast(this);
      injector.injectFeederControlFragment(feederControlFragment);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt view models of this fragment get injected constructor arguments; others use the default.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
