/*
 * Abstract title-bar activity base that links a view binding to an MVI view model from this
 * package and, once the parent's onCreate is done, starts state collection and then effect
 * collection in the subclass.
 */
package com.ixdevex.icam.core.mvi2;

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
        // Called after super.onCreate; state collection always begins before effect collection.
        onCollectUiState();
        onCollectUiEffect();
    }
}
