/*
 * Lifecycle shortcuts for activities and fragments: the android content view, observers added to
 * an owner's lifecycle or to a fragment's view lifecycle.
 */
package com.ixdevex.icam.core.base.ktx

import android.app.Activity
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** The activity's android.R.id.content frame, which holds the content view. */
val Activity.androidContentView: ViewGroup
    get() = findViewById(android.R.id.content)

/** Adds the observer to this owner's lifecycle. */
fun LifecycleOwner.addLifecycleObserver(observer: LifecycleObserver) {
    lifecycle.addObserver(observer)
}

/** The lifecycle of the fragment's view; only valid while the view exists. */
val Fragment.viewLifecycle: Lifecycle
    get() = viewLifecycleOwner.lifecycle

/** Adds the observer to the fragment's view lifecycle, so it ends with the view. */
fun Fragment.addViewLifecycleObserver(observer: LifecycleObserver) {
    viewLifecycleOwner.lifecycle.addObserver(observer)
}
