/*
 * Declares the coroutine API of the local store for recording settings. getConfig takes the full
 * DeviceItem and returns the config itself, with no Response wrapper. The updates are keyed by
 * device id string, take a single int value, and complete with Unit.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig;
import com.tg.data.bean.DeviceItem;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordVideoConfigLocalDataSource {
   @Nullable
   Object getConfig(@NotNull DeviceItem device, @NotNull Continuation<? super RecordVideoConfig> continuation);

   @Nullable
   Object updateRecordVideoDefinition(@NotNull String deviceId, int definition, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   Object updateRecordVideoMaxTime(@NotNull String deviceId, int maxTime, @NotNull Continuation<? super Unit> continuation);

   @Nullable
   Object updateRecordVideoType(@NotNull String deviceId, int type, @NotNull Continuation<? super Unit> continuation);
}
