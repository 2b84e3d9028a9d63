/*
 * Reads and writes the battery work mode of a device, keyed by device id, as two suspend functions
 * seen from Java.
 */
package com.ixdevex.icam.data.deviceconfig.working;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Device battery work config repository
 */
public interface DeviceBatteryWorkRepository {

    @NotNull Object getWorkModeConfig(
            @NotNull String deviceId,
            @NotNull Continuation<? super Result<BatteryWorkMode>> $completion);

    /**
     * Returns Result<?>, so callers learn the outcome but receive no typed value back.
     */
    @NotNull Object setWorkModeConfig(
            @NotNull String deviceId,
            @NotNull BatteryWorkMode mode,
            @NotNull Continuation<? super Result<?>> $completion);
}
