/*
 * Holds a private String constant TAG naming DefaultDeviceInfoInstructDataSource.
 */
package com.ixdevex.icam.data.devicemanage.info.source;

import org.jetbrains.annotations.NotNull;

public final class DefaultDeviceInfoInstructDataSourceKt {
   @NotNull
   private static final String TAG = "DefaultDeviceInfoInstructDataSource";
}
