package com.brirolin.module.base.ui.architecture

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A view model that lives as long as the screen it is bound to. It can own child view models:
 * binding, the screen's resume/pause and unbinding are passed on to the children, children
 * first on bind and last on unbind. As a LifecycleOwner it is active from bind to unbind, so it
 * can observe LiveData as `this`.
 */
open class LifecycleViewModel : LifecycleOwner {

    private val registry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
        get() = registry

    private val children = mutableListOf<LifecycleViewModel>()

    var isBound: Boolean = false
        private set

    /** Adds a child; it is bound at once when this one already is. */
    fun bindViewModel(child: LifecycleViewModel) {
        if (children.contains(child)) return
        children.add(child)
        if (isBound) child.dispatchBind()
    }

    internal fun dispatchBind() {
        if (isBound) return
        isBound = true
        registry.currentState = Lifecycle.State.RESUMED
        children.toList().forEach { it.dispatchBind() }
        onBind()
    }

    internal fun dispatchUnbind() {
        if (!isBound) return
        onUnbind()
        children.toList().asReversed().forEach { it.dispatchUnbind() }
        registry.currentState = Lifecycle.State.DESTROYED
        isBound = false
    }

    internal fun dispatchResume() {
        children.toList().forEach { it.dispatchResume() }
        onResume()
    }

    internal fun dispatchPause() {
        onPause()
        children.toList().forEach { it.dispatchPause() }
    }

    protected open fun onBind() {}

    protected open fun onUnbind() {}

    protected open fun onResume() {}

    protected open fun onPause() {}
}
