/*
 * Builds the view through the base fragment, then has the subclass start collecting its view
 * model's UI state and one-off effects.
 */
package com.ixdevex.icam.core.mvi2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.app.AppFragment

abstract class MviAppFragment<VB : ViewBinding, VM : MviViewModel<*, *, *>> : AppFragment<VB>() {

    protected abstract val viewModel: VM

    protected abstract fun onCollectUiState()

    protected abstract fun onCollectUiEffect()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Collection starts only after the base view exists, so the collectors can touch the view
        // as soon as they run.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        onCollectUiState()
        onCollectUiEffect()
        return view
    }
}
