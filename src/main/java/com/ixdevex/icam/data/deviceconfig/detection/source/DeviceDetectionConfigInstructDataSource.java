/*
 * Defines the device-level operations the detection repository is built on. Each fetches or stores
 * detection, screen attribute or PIR settings for one device id as a suspend call returning a
 * Result.
 */
package com.ixdevex.icam.data.deviceconfig.detection.source;

import com.ixdevex.icam.data.common.result.Result;
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructDetectionConfig;
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructPirConfig;
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Device detection config data source
 */
public interface DeviceDetectionConfigInstructDataSource {

    /**
     * Returns InstructDetectionConfig rather than the repository's DetectionConfig, so the two
     * layers use different detection types.
     */
    @NotNull Object getDetectionConfig(
            @NotNull String deviceId,
            @NotNull Continuation<? super Result<InstructDetectionConfig>> $completion);

    @NotNull Object setDetectionConfig(
            @NotNull String deviceId,
            @NotNull InstructDetectionConfig config,
            @NotNull Continuation<? super Result<?>> $completion);

    /**
     * Unlike detection and PIR, screen attributes use the same ScreenAttrConfig type here and in
     * the repository.
     */
    @NotNull Object getScreenAttrConfig(
            @NotNull String deviceId,
            @NotNull Continuation<? super Result<ScreenAttrConfig>> $completion);

    @NotNull Object setScreenAttrConfig(
            @NotNull String deviceId,
            @NotNull ScreenAttrConfig config,
            @NotNull Continuation<? super Result<?>> $completion);

    /**
     * PIR settings likewise use InstructPirConfig here, while the repository exposes PirConfig.
     */
    @NotNull Object getPirConfig(
            @NotNull String deviceId,
            @NotNull Continuation<? super Result<InstructPirConfig>> $completion);

    @NotNull Object setPirConfig(
            @NotNull String deviceId,
            @NotNull InstructPirConfig config,
            @NotNull Continuation<? super Result<?>> $completion);
}
