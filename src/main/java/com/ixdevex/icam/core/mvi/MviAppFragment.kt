/*
 * Ties an MVI view model to a view-binding fragment and starts state and effect collection each
 * time its view is created.
 */
package com.ixdevex.icam.core.mvi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.app.AppFragment

abstract class MviAppFragment<VB : ViewBinding, VM : MviViewModel<*, *, *>> : AppFragment<VB>() {

    protected abstract val viewModel: VM

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is built first so subclass collectors run after it exists; both hooks rerun
        // whenever the view is recreated.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        onCollectUiState()
        onCollectUiEffect()
        return view
    }

    protected abstract fun onCollectUiState()

    protected abstract fun onCollectUiEffect()

}
