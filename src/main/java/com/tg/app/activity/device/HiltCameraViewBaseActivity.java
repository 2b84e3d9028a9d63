/*
 * Hooks Hilt field injection into a camera activity. The constructor registers a context-available
 * listener, and that listener calls inject() once the activity has a context. inject() asks the
 * component from a lazily built ActivityComponentManager to inject the CameraViewActivity
 * instance. That manager is built once and shared by generatedComponent and the default ViewModel
 * factory.
 */
package com.tg.app.activity.device;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.lifecycle.ViewModelProvider;

import com.tg.app.activity.base.CameraBaseActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltCameraViewBaseActivity extends CameraBaseActivity implements GeneratedComponentManagerHolder {
    /**
     * Marked volatile so the double-checked locking in componentManager never hands out a
     * half-built manager to another thread.
     */
    private volatile ActivityComponentManager activityComponentManager;

    private final Object componentLock = new Object();

    /**
     * Guards inject so the injector runs only once, even if the context callback fires again.
     */
    private boolean injected = false;

    HiltCameraViewBaseActivity() {
        super();
        _initHiltInternal();
    }

    /**
     * This method is the entrypoint for field injection.
     * It should be called before onCreate().
     */
    protected void inject() {
        if (!injected) {
            // The flag is set before injecting, and the cast that follows requires the runtime
            // object to be a CameraViewActivity.
            injected = true;
            ((CameraViewActivity_GeneratedInjector) generatedComponent())
                    .injectCameraViewActivity(UnsafeCasts.<CameraViewActivity>unsafeCast(this));
        }
    }

    @Override
    public final ActivityComponentManager componentManager() {
        if (activityComponentManager == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a manager.
            synchronized (componentLock) {
                if (activityComponentManager == null) {
                    activityComponentManager = createComponentManager();
                }
            }
        }
        return activityComponentManager;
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
     * @return A new {@link ActivityComponentManager}.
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
        // Wraps the superclass factory in Hilt's activity factory so injected ViewModels can be
        // created through it.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }
}
