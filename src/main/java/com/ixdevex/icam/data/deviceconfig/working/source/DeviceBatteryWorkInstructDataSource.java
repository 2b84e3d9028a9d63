/*
 * Declares the suspend contract for reading and writing a device's battery work mode, keyed by
 * device id. Seen from Java, each method takes a Continuation and returns either a Result or the
 * coroutine suspension marker, never null.
 */
package com.ixdevex.icam.data.deviceconfig.working.source;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.working.model.InstructBatteryWorkMode;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface DeviceBatteryWorkInstructDataSource {
   @NotNull
   public abstract Object getWorkModeConfig(@NotNull String deviceId, @NotNull Continuation<? super Result<InstructBatteryWorkMode>> continuation);

   @NotNull
   public abstract Object setWorkModeConfig(@NotNull String deviceId, @NotNull InstructBatteryWorkMode workMode, @NotNull Continuation<? super Result<?>> continuation);
}
