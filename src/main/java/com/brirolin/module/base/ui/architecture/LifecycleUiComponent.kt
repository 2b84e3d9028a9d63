package com.brirolin.module.base.ui.architecture

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A part of a screen's UI with its own lifecycle, so it can observe LiveData as `this`. Bound:
 * created (onComponentBind); screen started: visible; stopped: hidden; unbound (screen
 * destroyed): onComponentUnbind and the observers are dropped. Child components follow it.
 */
open class LifecycleUiComponent(protected val componentActivity: Activity) : LifecycleOwner {

    private val registry = LifecycleRegistry(this)
    private val children = mutableListOf<LifecycleUiComponent>()

    override val lifecycle: Lifecycle
        get() = registry

    /** The screen's activity as a context. */
    protected val context: Context
        get() = componentActivity

    /** Adds a child, brought to this component's state at once. */
    fun bindUiComponent(child: LifecycleUiComponent) {
        if (children.contains(child)) return
        children.add(child)
        when (registry.currentState) {
            Lifecycle.State.CREATED -> child.dispatchBind()
            Lifecycle.State.STARTED, Lifecycle.State.RESUMED -> {
                child.dispatchBind()
                child.dispatchVisible()
            }
            else -> {}
        }
    }

    internal fun dispatchBind() {
        if (registry.currentState != Lifecycle.State.INITIALIZED) return
        registry.currentState = Lifecycle.State.CREATED
        onComponentBind()
        children.toList().forEach { it.dispatchBind() }
    }

    internal fun dispatchVisible() {
        if (registry.currentState != Lifecycle.State.CREATED) return
        registry.currentState = Lifecycle.State.RESUMED
        onComponentVisible()
        children.toList().forEach { it.dispatchVisible() }
    }

    internal fun dispatchHidden() {
        if (!registry.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        children.toList().forEach { it.dispatchHidden() }
        onComponentHidden()
        registry.currentState = Lifecycle.State.CREATED
    }

    internal fun dispatchUnbind() {
        if (registry.currentState == Lifecycle.State.INITIALIZED || registry.currentState == Lifecycle.State.DESTROYED) return
        dispatchHidden()
        children.toList().asReversed().forEach { it.dispatchUnbind() }
        onComponentUnbind()
        registry.currentState = Lifecycle.State.DESTROYED
    }

    protected open fun onComponentBind() {}

    protected open fun onComponentUnbind() {}

    protected open fun onComponentVisible() {}

    protected open fun onComponentHidden() {}
}
