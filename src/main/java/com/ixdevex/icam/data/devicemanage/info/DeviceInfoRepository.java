/*
 * Defines read access to a device's live state, looked up by device id: signal level, SD card
 * details and battery status. Three calls are one-shot suspend functions returning a Result. The
 * signal level can also be observed as a Flow.
 */
package com.ixdevex.icam.data.devicemanage.info;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.devicemanage.info.model.BatteryStatusInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSDInfo;
import com.ixdevex.icam.data.devicemanage.info.model.DeviceSignalLevel;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract interface DeviceInfoRepository {
   @NotNull
   public abstract Object getDeviceSignalLevel(@NotNull String deviceId, @NotNull Continuation<? super Result<DeviceSignalLevel>> continuation);

   /**
    * This interface does not fix the unit of outTime.
    */
   @NotNull
   public abstract Flow<DeviceSignalLevel> getDeviceSignalLevelFlow(@NotNull String deviceId, long outTime);

   @NotNull
   public abstract Object getDeviceSDInfo(@NotNull String deviceId, @NotNull Continuation<? super Result<DeviceSDInfo>> continuation);

   @NotNull
   public abstract Object getBatteryInfo(@NotNull String deviceId, @NotNull Continuation<? super Result<BatteryStatusInfo>> continuation);
}
