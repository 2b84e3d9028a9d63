/*
 * Abstract activity base that links a view binding to an MVI view model from this package and,
 * after the parent activity is created, triggers the subclass hooks that collect UI state and then
 * UI effects.
 */
package com.ixdevex.icam.core.mvi2;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.base.app.AppActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mvi的AppActivity
 */
public abstract class MviAppActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends AppActivity<VB> {

    /**
     * 获取ViewModel
     *
     * @return VM
     */
    @NotNull
    protected abstract VM getViewModel();

    /**
     * 收集Ui状态
     */
    protected abstract void onCollectUiState();

    /**
     * 收集Ui效果
     */
    protected abstract void onCollectUiEffect();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Invoked after super.onCreate completes; UI state collection is always set up ahead of UI
        // effect collection.
        onCollectUiState();
        onCollectUiEffect();
    }
}
