/*
 * Declares the coroutine API for fetching and changing recording settings on the remote side,
 * keyed by device id. Every call returns a Response. Max time is set alone, while recording type
 * and definition always travel together in one call.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import com.ixdevex.icam.core.remote.Response;
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RecordVideoConfigRemoteDataSource {
   @NotNull
   Object getConfig(@NotNull String deviceId, @NotNull Continuation<? super Response<RecordVideoConfig>> continuation);

   @NotNull
   Object updateRecordVideoMaxTime(@NotNull String deviceId, int maxTime, @NotNull Continuation<? super Response<Integer>> continuation);

   @NotNull
   Object updateRecordVideoTypeAndDefinition(@NotNull String deviceId, int type, int definition, @NotNull Continuation<? super Response<Integer>> continuation);
}
