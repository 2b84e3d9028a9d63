/*
 * Flow operators of the UI state collectors: pick one, two or three fields of each state and pass
 * them on only when they change, split a picked Pair or Triple into the action's arguments, and
 * collect while a Lifecycle is started.
 */
package com.ixdevex.icam.core.common.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/** The selected field of each value, only when it differs from the previous one. */
fun <T, V> Flow<T>.distinctUntilChanged(selector: (T) -> V): Flow<V> =
    map { selector(it) }.distinctUntilChanged()

/** Two selected fields as a Pair, only when either changed. */
fun <T, V1, V2> Flow<T>.distinctUntilChanged(selector1: (T) -> V1, selector2: (T) -> V2): Flow<Pair<V1, V2>> =
    map { Pair(selector1(it), selector2(it)) }.distinctUntilChanged()

/** Three selected fields as a Triple, only when any changed. */
fun <T, V1, V2, V3> Flow<T>.distinctUntilChanged(
    selector1: (T) -> V1,
    selector2: (T) -> V2,
    selector3: (T) -> V3
): Flow<Triple<V1, V2, V3>> =
    map { Triple(selector1(it), selector2(it), selector3(it)) }.distinctUntilChanged()

/** Runs action with both parts of each Pair. */
fun <V1, V2> Flow<Pair<V1, V2>>.onEach(action: suspend (V1, V2) -> Unit): Flow<Pair<V1, V2>> =
    onEach { action(it.first, it.second) }

/** Runs action with the three parts of each Triple. */
fun <V1, V2, V3> Flow<Triple<V1, V2, V3>>.onEach(action: suspend (V1, V2, V3) -> Unit): Flow<Triple<V1, V2, V3>> =
    onEach { action(it.first, it.second, it.third) }

/**
 * Collects in the lifecycle's scope while it is at least minActiveState; collection stops when the
 * lifecycle drops below it and restarts when it comes back.
 */
fun <T> Flow<T>.launchInLifecycle(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED
): Job = flowWithLifecycle(lifecycle, minActiveState).launchIn(lifecycle.coroutineScope)
