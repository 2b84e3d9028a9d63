package com.ixdevex.icam.core.common.di

import javax.inject.Qualifier

/** Qualifies the app-wide CoroutineScope that runs on the named dispatcher. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppScope(val disName: DispatchersName)
