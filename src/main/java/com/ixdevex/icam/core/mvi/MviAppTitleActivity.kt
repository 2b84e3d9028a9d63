/*
 * Abstract title-bar activity base that links a view binding to an MVI view model from this
 * package and, once the parent's onCreate is done, starts state collection and then effect
 * collection in the subclass.
 */
package com.ixdevex.icam.core.mvi

import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.ixdevex.icam.core.base.app.AppTitleActivity

/**
 * Mvi的AppTitleActivity
 */
abstract class MviAppTitleActivity<VB : ViewBinding, VM : MviViewModel<*, *, *>> : AppTitleActivity<VB>() {
    /**
     * 获取ViewModel (a property, as the Kotlin screens override it)
     */
    protected abstract val viewModel: VM

    /**
     * 收集Ui状态
     */
    protected abstract fun onCollectUiState()

    /**
     * 收集Ui效果
     */
    protected abstract fun onCollectUiEffect()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called after super.onCreate; state collection always begins before effect collection.
        onCollectUiState()
        onCollectUiEffect()
    }
}
