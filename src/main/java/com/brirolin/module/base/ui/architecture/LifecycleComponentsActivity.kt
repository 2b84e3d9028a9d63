package com.brirolin.module.base.ui.architecture

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * An activity built from view models and UI components. What is bound here follows the
 * activity: view models are bound at once, resumed and paused with it and unbound when it is
 * destroyed; UI components are bound at once, visible while it is started, unbound at destroy.
 */
open class LifecycleComponentsActivity : AppCompatActivity() {

    private val viewModels = mutableListOf<LifecycleViewModel>()
    private val uiComponents = mutableListOf<LifecycleUiComponent>()
    private var started = false

    init {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                started = true
                uiComponents.toList().forEach { it.dispatchVisible() }
            }

            override fun onResume(owner: LifecycleOwner) {
                viewModels.toList().forEach { it.dispatchResume() }
            }

            override fun onPause(owner: LifecycleOwner) {
                viewModels.toList().forEach { it.dispatchPause() }
            }

            override fun onStop(owner: LifecycleOwner) {
                started = false
                uiComponents.toList().forEach { it.dispatchHidden() }
            }

            override fun onDestroy(owner: LifecycleOwner) {
                uiComponents.toList().asReversed().forEach { it.dispatchUnbind() }
                viewModels.toList().asReversed().forEach { it.dispatchUnbind() }
                uiComponents.clear()
                viewModels.clear()
            }
        })
    }

    fun bindViewModel(viewModel: LifecycleViewModel) {
        if (viewModels.contains(viewModel)) return
        viewModels.add(viewModel)
        viewModel.dispatchBind()
    }

    fun bindUiComponent(component: LifecycleUiComponent) {
        if (uiComponents.contains(component)) return
        uiComponents.add(component)
        component.dispatchBind()
        if (started) component.dispatchVisible()
    }
}
