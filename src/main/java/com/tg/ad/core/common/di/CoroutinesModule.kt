package com.tg.ad.core.common.di

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * Hilt module of the ad core's coroutine bindings, installed in the application component. Nothing
 * in the app graph takes one of its bindings, so it contributes none.
 */
@Module
@InstallIn(SingletonComponent::class)
class CoroutinesModule
