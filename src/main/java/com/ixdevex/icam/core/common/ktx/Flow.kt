/*
 * Extension operators for Kotlin Flow: an equality filter, a time-based limiter, and mappers that
 * read properties from each value. The launchIn overloads start collection in a coroutine scope or
 * a Lifecycle's scope. The Lifecycle variants wrap the flow with flowWithLifecycle, then hand off
 * to the scope variants, so Pair and Triple values are split into separate action arguments.
 */
package com.ixdevex.icam.core.common.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlin.reflect.KProperty1

/**
 * Passes a value only when it equals data by ==, so an equals override decides the match.
 */
fun <T> Flow<T>.filterIsObject(data: T): Flow<T> = filter { data == it }

/**
 * Lets values through only when at least [timeout] ms have passed since the last batch;
 * a batch ends after one emission per collector that has started collecting.
 */
fun <T: Any> Flow<T>.limiter(timeout: Int = 500): Flow<T> {
    // These counters live outside the flow builder, so every collection of the returned flow
    // shares one set of them.
    var collectCount = 0
    var emitCount = 0
    var lastTime: Long = 0
    var isAllowEmit = false
    val lock = Any()
    return flow {
        // Counts each collection started on the returned flow; it is lowered when that collection ends.
        synchronized(lock) { ++collectCount }
        try {
            collect {
                // Time is checked only when a batch starts, so every collector in that batch gets the
                // same allow or drop decision.
                val allow = synchronized(lock) {
                    if (emitCount == 0) {
                        val t = System.nanoTime().nanosToMillis() - lastTime
                        isAllowEmit = t >= timeout
                    }
                    isAllowEmit
                }
                // A dropped value leaves emitCount at 0, so the next value checks the time again.
                if (!allow) return@collect
                emit(it)
                synchronized(lock) {
                    ++emitCount
                    // With two collectors and timeout 500, the batch ends after the second emit, lastTime
                    // is stamped, and a value 200 ms later is dropped.
                    if (emitCount >= collectCount) {
                        emitCount = 0
                        lastTime = System.nanoTime().nanosToMillis()
                    }
                }
            }
        } finally {
            synchronized(lock) {
                --collectCount
                if (emitCount > 0 && emitCount >= collectCount) {
                    emitCount = 0
                    lastTime = System.nanoTime().nanosToMillis()
                }
            }
        }
    }
}

/**
 * Integer division truncates, so 1999999 ns becomes 1 ms.
 */
private fun Long.nanosToMillis(): Long = this / 1000000

@Deprecated("")
inline fun <R> Flow<R>.launchIn(
        lifecycle: Lifecycle,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED
) {
    // The lifecycle scope is cancelled when the lifecycle is destroyed, and flowWithLifecycle
    // restarts collection each time minActiveState is reached again.
    flowWithLifecycle(lifecycle, minActiveState).launchIn(lifecycle.coroutineScope)
}

/**
 * distinctUntilChanged drops a mapped result equal to the one just before it.
 */
@Deprecated("")
inline fun <T, reified R> Flow<T>.mapChanged(
        noinline transform: suspend (T) -> R
) = map(transform).distinctUntilChanged()

/**
 * Each KProperty1.get reads that property from the current value.
 */
@Deprecated("")
inline fun <T, reified V1, reified V2> Flow<T>.mapPair(
        prop1: KProperty1<T, V1>, prop2: KProperty1<T, V2>
) = map { Pair(prop1.get(it), prop2.get(it)) }

@Deprecated("")
inline fun <T, reified V1> Flow<T>.mapSingle(
        prop1: KProperty1<T, V1>
) = map { prop1.get(it) }

@Deprecated("")
inline fun <T, reified V1, reified V2, reified V3> Flow<T>.mapTriple(
        prop1: KProperty1<T, V1>, prop2: KProperty1<T, V2>, prop3: KProperty1<T, V3>
) = map { Triple(prop1.get(it), prop2.get(it), prop3.get(it)) }

/**
 * Drops a pair equal to the previous pair by Pair's equality, which compares both parts.
 */
@Deprecated("")
inline fun <T, reified V1, reified V2> Flow<T>.mapPairWithChanged(
        prop1: KProperty1<T, V1>, prop2: KProperty1<T, V2>
) = mapPair(prop1, prop2).distinctUntilChanged()

@Deprecated("")
inline fun <T, reified V1> Flow<T>.mapSingleWithChanged(
        prop1: KProperty1<T, V1>
) = mapSingle(prop1).distinctUntilChanged()

@Deprecated("")
inline fun <T, reified V1, reified V2, reified V3> Flow<T>.mapTripleWithChanged(
        prop1: KProperty1<T, V1>, prop2: KProperty1<T, V2>, prop3: KProperty1<T, V3>
) = mapTriple(prop1, prop2, prop3).distinctUntilChanged()

@Deprecated("")
inline fun <reified V1> Flow<V1>.launchIn(
        scope: CoroutineScope,
        crossinline action: suspend (V1) -> Unit
) {
    // The Job returned by launchIn is discarded, so the caller can cancel only through the scope.
    onEach {
        action(it)
    }.launchIn(scope)
}

@Deprecated("")
inline fun <reified V1, reified V2> Flow<Pair<V1, V2>>.launchIn(
        scope: CoroutineScope,
        crossinline action: suspend (V1, V2) -> Unit
) {
    // Each Pair is split so action receives first and second separately.
    onEach {
        action(it.first, it.second)
    }.launchIn(scope)
}

@Deprecated("")
inline fun <reified V1, reified V2, reified V3> Flow<Triple<V1, V2, V3>>.launchIn(
        scope: CoroutineScope,
        crossinline action: suspend (V1, V2, V3) -> Unit
) {
    onEach {
        action(it.first, it.second, it.third)
    }.launchIn(scope)
}

@Deprecated("")
inline fun <reified V1> Flow<V1>.launchIn(
        lifecycle: Lifecycle,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
        crossinline action: suspend (V1) -> Unit
) {
    // The action runs only while the lifecycle is at least minActiveState.
    flowWithLifecycle(lifecycle, minActiveState).launchIn(lifecycle.coroutineScope) { action(it) }
}

@Deprecated("")
inline fun <reified V1, reified V2> Flow<Pair<V1, V2>>.launchIn(
        lifecycle: Lifecycle,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
        crossinline action: suspend (V1, V2) -> Unit
) {
    flowWithLifecycle(lifecycle, minActiveState).launchIn(lifecycle.coroutineScope) { v1, v2 ->
        action(v1, v2)
    }
}

@Deprecated("")
inline fun <reified V1, reified V2, reified V3> Flow<Triple<V1, V2, V3>>.launchIn(
        lifecycle: Lifecycle,
        minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
        crossinline action: suspend (V1, V2, V3) -> Unit
) {
    flowWithLifecycle(lifecycle, minActiveState).launchIn(lifecycle.coroutineScope) { v1, v2, v3 ->
        action(v1, v2, v3)
    }
}
