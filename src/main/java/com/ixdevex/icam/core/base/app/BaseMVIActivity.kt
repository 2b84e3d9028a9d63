package com.ixdevex.icam.core.base.app

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding

/**
 * An AppActivity with a view model: once created it starts collecting the UI state, then the
 * one-shot UI effects.
 */
abstract class BaseMVIActivity<VB : ViewBinding, VM : ViewModel> : AppActivity<VB>() {

    abstract val viewModel: VM

    abstract fun onCollectUiState()

    abstract fun onCollectUiEffect()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onCollectUiState()
        onCollectUiEffect()
    }
}
