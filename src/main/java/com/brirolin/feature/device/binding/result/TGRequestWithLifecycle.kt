package com.brirolin.feature.device.binding.result

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A request run while a screen lives: its answer or its failure reaches the screen on the main thread. */
class TGRequestWithLifecycle<T>(private val block: suspend () -> T) {
    private var failure: (Throwable) -> Unit = {}
    private var success: (T) -> Unit = {}

    fun onFailure(action: (Throwable) -> Unit) = apply { failure = action }

    fun onSuccess(action: (T) -> Unit) = apply { success = action }

    fun launchIn(owner: LifecycleOwner): Job = owner.lifecycleScope.launch {
        val result = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            failure(e)
            return@launch
        }
        success(result)
    }
}
