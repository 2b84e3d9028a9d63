/*
 * Carries intents in, and state and one-off effects out: views call setIntent, subclasses collect
 * viewIntent, and results leave via uiState and uiEffect, with the latest of each also kept for
 * direct reads.
 */
package com.ixdevex.icam.core.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Model-View-Intent 架构模式: ViewModel
 */
abstract class MviViewModel<I, S, E>(initialState: S) : ViewModel() {

    /**
     * 公开Event单向数据流
     */
    val uiEffect: SharedFlow<E>
        get() = mutableEffect
    /**
     * No replay or buffer: an effect emitted with no collector is lost, and emit suspends until
     * collectors take it.
     */
    private val mutableEffect = MutableSharedFlow<E>()
    protected fun setEffect(newEffect: E) {
        lastEffect = newEffect
        viewModelScope.launch {
            mutableEffect.emit(newEffect)
        }
    }

    private var lastEffect: E? = null
    /**
     * Throws until setEffect has run at least once.
     */
    protected val effect: E
        get() = lastEffect ?: throw RuntimeException("effect uninitialized")

    /**
     * 公开UiState单向数据流
     */
    val uiState: StateFlow<S>
        get() = mutableState
    private val mutableState: MutableStateFlow<S> = MutableStateFlow(initialState)

    private var currentState: S = initialState
    val state: S
        get() = currentState

    /**
     * Intent单向数据流
     */
    private var lastIntent: I? = null
    val intent: I
        get() = lastIntent ?: throw RuntimeException("intent uninitialized")
    protected val viewIntent: SharedFlow<I>
        get() = mutableViewIntent
    private val mutableViewIntent = MutableSharedFlow<I>()
    fun setIntent(intent: I) {
        lastIntent = intent
        viewModelScope.launch {
            mutableViewIntent.emit(intent)
        }
    }

    /**
     * Placed after the flow fields so viewIntent exists when the subclass starts collecting.
     */
    init {
        onCollectViewIntent()
    }

    fun setState(newState: S) {
        // StateFlow skips a value equal to the current one, while state is still overwritten.
        mutableState.value = newState
        currentState = newState
    }

    /** Sets the state the reducer makes from the current one. */
    fun setState(reducer: S.() -> S) = setState(currentState.reducer())

    abstract fun onCollectViewIntent()
}
