/*
 * Holds only the private constant storeName, set to "video_record_config".
 */
package com.ixdevex.icam.data.devicerecording.config.source.local;

import org.jetbrains.annotations.NotNull;

public final class MmkvVideoRecordConfigLocalDataSourceKt {
   @NotNull
   private static final String storeName = "video_record_config";
}
