package com.ixdevex.icam.core.common.di

import javax.inject.Qualifier

/** Qualifies an injected CoroutineDispatcher by its kind. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Dispatcher(val disName: DispatchersName)
