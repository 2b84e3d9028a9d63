/*
 * Drives an intent, state and effect loop on top of ViewModel. Intents are sent through
 * sendViewIntent and are handled one at a time by a collector started in init, which calls
 * onViewIntent. Handlers publish new state with setState and one-off events with sendUiEffect. The
 * state is kept both in a StateFlow and in a plain cached field.
 */
package com.ixdevex.icam.core.mvi2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.util.RateLimiter
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

abstract class MviViewModel<Intent : Any, State : Any, Effect : Any>(initState: () -> State) : ViewModel() {

    private val mutableState = MutableStateFlow(initState())
    private val stateFlow: StateFlow<State> = mutableState

    private var currentState: State = stateFlow.value

    // The current state as a property; subclasses set it too.
    var state: State
        @JvmName("stateValue") get() = currentState
        @JvmName("stateValue") protected set(value) = setState(value)

    private val mutableUiEffect = MutableSharedFlow<Effect>()
    val uiEffect: SharedFlow<Effect> = mutableUiEffect

    /**
     * This is a rendezvous channel, so each send suspends until the collector takes the intent.
     * That keeps intents handled in the order they were received.
     */
    private val viewIntentChannel = Channel<Intent>()
    private val viewIntents = viewIntentChannel.receiveAsFlow()

    init {
        viewIntents.onEach(::onViewIntent).launchIn(viewModelScope)
    }

    private val rateLimiter = RateLimiter()

    protected fun rateLimit(tag: String, interval: Int = 500, execute: () -> Unit) {
        rateLimiter.limit(tag, interval, execute)
    }

    protected abstract fun onViewIntent(viewIntent: Intent)

    val uiState: StateFlow<State>
        get() = stateFlow

    fun sendViewIntent(viewIntent: Intent) {
        // Sending inside a launched coroutine means callers never suspend, even while an earlier
        // intent is still being handled.
        viewModelScope.launch { viewIntentChannel.send(viewIntent) }
    }

    // Rate-limits by the intent's class name
    protected fun Intent.rateLimit(interval: Int = 500, execute: () -> Unit) {
        // Every instance of the same intent class shares one tag. Two clicks producing equal-class
        // intents within 500 ms therefore count as one burst.
        rateLimit(this::class.java.name, interval, execute)
    }

    fun setState(value: State) {
        // StateFlow drops a value equal to the current one, so collectors see no update in that
        // case.
        mutableState.value = value
        currentState = value
    }

    fun getState(): State = currentState

    // Sets the state the reducer makes from the current one.
    protected fun updateUiState(reducer: State.() -> State) = setState(currentState.reducer())

    fun sendUiEffect(uiEffect: Effect) {
        viewModelScope.launch {
            // With no replay or buffer, an effect emitted while nothing is collecting is lost.
            mutableUiEffect.emit(uiEffect)
        }
    }

    // Sets the state the reducer makes from the current one.
    fun setState(reducer: State.() -> State) = setState(currentState.reducer())
}
