/*
 * Activity helpers shared by the base screens.
 */
package com.ixdevex.icam.core.base.ktx

import android.app.Activity
import android.view.ViewGroup

/**
 * The frame Android puts the content view in (android.R.id.content); the title bar is added to it.
 */
val Activity.androidContentView: ViewGroup
    get() = findViewById(android.R.id.content)
