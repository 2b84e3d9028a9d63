/*
 * Activity helpers shared by the base screens.
 */
package com.ixdevex.icam.core.base.ktx

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * The frame Android puts the content view in (android.R.id.content); the title bar is added to it.
 */
val Activity.androidContentView: ViewGroup
    get() = findViewById(android.R.id.content)

/**
 * Adds the observer to this owner's lifecycle.
 */
fun LifecycleOwner.addLifecycleObserver(observer: LifecycleObserver) = lifecycle.addObserver(observer)

/**
 * Adds the observer to the owner's lifecycle.
 */
@JvmName("addLifecycleObserverTo")
fun addLifecycleObserver(owner: LifecycleOwner, observer: LifecycleObserver) = owner.lifecycle.addObserver(observer)
