package com.ixdevex.icam.core.common.di

/** Which coroutine dispatcher a @Dispatcher or @AppScope qualifier asks for. */
enum class DispatchersName {
    IO,
    Default,
    Main,
    Unconfined
}
