/*
 * Abstract base for title-bar activities that pairs a view binding with an MVI view model and,
 * after the parent's creation step, has subclasses begin collecting UI state and then UI effects.
 */
package com.ixdevex.icam.core.mvi;

import android.os.Bundle;

import androidx.viewbinding.ViewBinding;

import com.ixdevex.icam.core.base.app.AppTitleActivity;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mvi的AppTitleActivity
 */
public abstract class MviAppTitleActivity<VB extends ViewBinding, VM extends MviViewModel<?, ?, ?>> extends AppTitleActivity<VB> {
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
        // Runs once super.onCreate has finished; the state collector is always started before the
        // effect collector.
        onCollectUiState();
        onCollectUiEffect();
    }
}
