/*
 * Extension operators for Kotlin Flow that throttle bursts, project values onto one to three
 * properties, drop repeated results and start collection in a coroutine scope or a lifecycle-bound
 * scope. The projection helpers build the tuple flows that the tuple-destructuring launchIn
 * overloads consume, and the lifecycle overloads just wrap the scope ones after flowWithLifecycle.
 */
package com.tg.ad.core.common.ktx

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import java.util.concurrent.atomic.AtomicInteger
import kotlin.reflect.KProperty1
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach

// Drops values arriving within `time` ms of the last accepted one; the window only advances
// once every active collector has seen a value. Null values are never emitted.
fun <T> Flow<T>.filterViolent(time: Int = 500): Flow<T> {
    // These counters live per call of filterViolent, so every collection of the returned flow
    // shares one window.
    var lastTime: Long? = null
    var collectCount = 0
    var emitCount = 0

    return flow {
        // Counts each active collection of this flow; decreased when that collection ends.
        collectCount++
        collect { value ->
            val shouldEmit = if (lastTime == null) {
                // With two collectors, the first to see a value leaves emitCount at 1 and lastTime
                // null, so the other collector's copy also passes before the window starts.
                emitCount++
                if (emitCount >= collectCount) {
                    emitCount = 0
                    lastTime = System.nanoTime().nanosToMillis()
                }
                true
            } else {
                val currentTime = System.nanoTime().nanosToMillis()
                // Example with time 500 and one collector: accepted at 1000 ms, a value at 1300 is
                // dropped (300 < 500), one at 1600 passes and moves lastTime to 1600.
                if (currentTime - lastTime!! >= time) {
                    emitCount++
                    if (emitCount >= collectCount) {
                        emitCount = 0
                        lastTime = currentTime
                    }
                    true
                } else {
                    false
                }
            }
            // A rejected value is never retried; it is lost.
            if (shouldEmit && value != null) {
                emit(value)
            }
        }
    }.onCompletion { collectCount-- }
}


// Thread-safe variant of filterViolent: the shared state is guarded by a lock.
fun <T> Flow<T>.filterViolentSafety(time: Int = 500): Flow<T> {
    val lock = Any()
    var lastTime: Long? = null
    val collectCount = AtomicInteger(0)
    var emitCount = 0

    return flow {
        collectCount.getAndIncrement()
        collect { value ->
            val currentCollectCount = collectCount.get()

            val shouldEmit = synchronized(lock) {
                if (lastTime == null) {
                    emitCount++
                    if (emitCount >= currentCollectCount) {
                        emitCount = 0
                        lastTime = System.nanoTime().nanosToMillis()
                    }
                    true
                } else {
                    val currentTime = System.nanoTime().nanosToMillis()
                    if (currentTime - lastTime!! >= time) {
                        emitCount++
                        if (emitCount >= currentCollectCount) {
                            emitCount = 0
                            lastTime = currentTime
                        }
                        true
                    } else {
                        false
                    }
                }
            }

            if (shouldEmit && value != null) {
                emit(value)
            }
        }
    }.onCompletion { collectCount.getAndDecrement() }
}

/**
 * Integer division truncates, so 1,999,999 ns becomes 1 ms.
 */
private fun Long.nanosToMillis() = this / 1_000_000

fun <R> Flow<R>.launchIn(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED
) {
    // Collection runs only while the lifecycle is at least minActiveState, restarting on each
    // re-entry, and ends when the lifecycle's scope is cancelled on destroy.
    flowWithLifecycle(lifecycle, minActiveState).launchIn(lifecycle.coroutineScope)
}

fun <T, R> Flow<T>.mapChanged(transform: suspend (T) -> R): Flow<R> {
    // Suppresses only consecutive equal results: transform outputs 1, 1, 2, 1 yield 1, 2, 1.
    return map(transform).distinctUntilChanged()
}


fun <T, V1, V2> Flow<T>.mapPairWithChanged(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>
): Flow<Pair<V1, V2>> {
    // Pair equality is componentwise, so an upstream change outside both properties emits nothing.
    return mapPair(prop1, prop2).distinctUntilChanged()
}

fun <T, V1> Flow<T>.mapSingleWithChanged(
    prop1: KProperty1<T, V1>
): Flow<V1> {
    return mapSingle(prop1).distinctUntilChanged()
}

fun <T, V1, V2, V3> Flow<T>.mapTripleWithChanged(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
    prop3: KProperty1<T, V3>
): Flow<Triple<V1, V2, V3>> {
    return mapTriple(prop1, prop2, prop3).distinctUntilChanged()
}

fun <V1> Flow<V1>.launchIn(
    scope: CoroutineScope,
    action: suspend (V1) -> Unit
) {
    // The Job from launchIn is not returned, so callers cancel only through the scope.
    onEach {
        action(it)
    }.launchIn(scope)
}

fun <V1, V2> Flow<Pair<V1, V2>>.launchIn(
    scope: CoroutineScope,
    action: suspend (V1, V2) -> Unit
) {
    onEach {
        // Unpacks each pair so the action takes the two properties directly.
        action(it.first, it.second)
    }.launchIn(scope)
}

fun <V1, V2, V3> Flow<Triple<V1, V2, V3>>.launchIn(
    scope: CoroutineScope,
    action: suspend (V1, V2, V3) -> Unit
) {
    onEach {
        action(it.first, it.second, it.third)
    }.launchIn(scope)
}

// ====================== 生命周期感知版本 ======================
fun <V1> Flow<V1>.launchIn(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (V1) -> Unit
) {
    // Delegates to the scope overload with the lifecycle's own coroutine scope.
    flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(lifecycle.coroutineScope, action)
}

fun <V1, V2> Flow<Pair<V1, V2>>.launchIn(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (V1, V2) -> Unit
) {
    flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(lifecycle.coroutineScope, action)
}

fun <V1, V2, V3> Flow<Triple<V1, V2, V3>>.launchIn(
    lifecycle: Lifecycle,
    minActiveState: Lifecycle.State = Lifecycle.State.STARTED,
    action: suspend (V1, V2, V3) -> Unit
) {
    flowWithLifecycle(lifecycle, minActiveState)
        .launchIn(lifecycle.coroutineScope, action)
}

fun <T> Flow<T>.filterIsObject(data: T): Flow<T> {
    // Keeps only values equal to data under ==.
    return filter { data == it }
}

fun <T, V1, V2> Flow<T>.mapPair(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>
): Flow<Pair<V1, V2>> {
    // Both properties are read through reflection on every upstream value.
    return map { data ->
        val v1 = prop1.get(data)
        val v2 = prop2.get(data)
        v1 to v2
    }
}

fun <T, V1> Flow<T>.mapSingle(
    prop1: KProperty1<T, V1>
): Flow<V1> {
    // The result keeps V1's nullability, so a nullable property emits null.
    return map { data -> prop1.get(data) }
}

fun <T, V1, V2, V3> Flow<T>.mapTriple(
    prop1: KProperty1<T, V1>,
    prop2: KProperty1<T, V2>,
    prop3: KProperty1<T, V3>
): Flow<Triple<V1, V2, V3>> {
    // Produces a fresh Triple per value; distinctUntilChanged callers compare it by equals.
    return map { data ->
        val v1 = prop1.get(data)
        val v2 = prop2.get(data)
        val v3 = prop3.get(data)
        Triple(v1, v2, v3)
    }
}
