/*
 * The two-argument form of addLifecycleObserver, for callers that name the owner.
 */
@file:JvmName("LifecycleOwnerKt")

package com.ixdevex.icam.core.base.ktx

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Adds the observer to the given owner's lifecycle. */
fun addLifecycleObserver(owner: LifecycleOwner, observer: LifecycleObserver) {
    owner.lifecycle.addObserver(observer)
}
