/*
 * Declares the coroutine API for reading and changing a device's video recording settings. Each
 * Kotlin suspend function appears here with a trailing Continuation, and its Object return carries
 * either the result or Kotlin's suspension marker. Reads give a RecordVideoConfigInfo; each update
 * takes a single int value and yields a Response of Integer.
 */
package com.ixdevex.icam.data.devicerecording.configold;

import com.ixdevex.icam.core.remote.Response;
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfigInfo;
import com.tg.data.bean.DeviceItem;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordVideoConfigRepository {
   @NotNull
   Object getConfig(@NotNull DeviceItem device, @NotNull Continuation<? super Response<RecordVideoConfigInfo>> continuation);

   @NotNull
   Object updateRecordVideoDefinition(@NotNull DeviceItem device, int definition, @NotNull Continuation<? super Response<Integer>> continuation);

   @NotNull
   Object updateRecordVideoMaxTime(@NotNull DeviceItem device, int maxTime, @NotNull Continuation<? super Response<Integer>> continuation);

   @NotNull
   Object updateRecordVideoType(@NotNull DeviceItem device, int type, @NotNull Continuation<? super Response<Integer>> continuation);
}
