/*
 * Abstract base activity that pairs a view binding with an MVI view model and, once the parent
 * activity has been created, asks subclasses to start collecting UI state and then UI effects.
 */
package com.ixdevex.icam.core.mvi;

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
        // Called only after super.onCreate returns; state collection is always started before
        // effect collection.
        onCollectUiState();
        onCollectUiEffect();
    }
}
