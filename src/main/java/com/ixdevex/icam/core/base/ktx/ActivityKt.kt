/*
 * Small helpers for activities and lifecycle owners.
 */
package com.ixdevex.icam.core.base.ktx

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** The activity's android.R.id.content frame, which holds the content view. */
val Activity.androidContentView: ViewGroup
    get() = findViewById(android.R.id.content)

/** Adds the observer to this owner's lifecycle. */
fun LifecycleOwner.addLifecycleObserver(observer: LifecycleObserver) {
    lifecycle.addObserver(observer)
}

/** Adds the observer to the owner's lifecycle. */
@JvmName("addObserverTo")
fun addLifecycleObserver(owner: LifecycleOwner, observer: LifecycleObserver) {
    owner.lifecycle.addObserver(observer)
}
