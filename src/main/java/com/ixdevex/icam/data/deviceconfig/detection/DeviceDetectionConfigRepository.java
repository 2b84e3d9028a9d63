/*
 * Declares the read and write operations for a device's detection, screen attribute and PIR
 * settings, each keyed by device id. They are Kotlin suspend functions as seen from Java.
 */
package com.ixdevex.icam.data.deviceconfig.detection;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectionConfig;
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig;
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DeviceDetectionConfigRepository {

    /**
     * The trailing Continuation receives the outcome. The Object return is either the Result
     * itself or the coroutine suspension marker; it is never null.
     */
    @NotNull Object getDetectionConfig(
            @NotNull String deviceId,
            @NotNull Continuation<? super Result<DetectionConfig>> $completion);

    /**
     * Setters are typed Result<?>, so callers get the outcome wrapper but no typed payload back.
     */
    @NotNull Object setDetectionConfig(
            @NotNull String deviceId,
            @NotNull DetectionConfig config,
            @NotNull Continuation<? super Result<?>> $completion);

    @NotNull Object getScreenAttrConfig(
            @NotNull String deviceId,
            @NotNull Continuation<? super Result<ScreenAttrConfig>> $completion);

    @NotNull Object setScreenAttrConfig(
            @NotNull String deviceId,
            @NotNull ScreenAttrConfig config,
            @NotNull Continuation<? super Result<?>> $completion);

    @NotNull Object getPirConfig(
            @NotNull String deviceId,
            @NotNull Continuation<? super Result<PirConfig>> $completion);

    @NotNull Object setPirConfig(
            @NotNull String deviceId,
            @NotNull PirConfig config,
            @NotNull Continuation<? super Result<?>> $completion);
}
