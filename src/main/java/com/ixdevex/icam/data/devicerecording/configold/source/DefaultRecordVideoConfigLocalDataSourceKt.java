/*
 * Turns a device's supported resolution codes into display labels. Codes are compared without
 * regard to case, unknown codes are dropped, and when nothing matches the labels come from a
 * default string array.
 */
package com.ixdevex.icam.data.devicerecording.configold.source;

import com.ixdevex.icam.core.common.ktx.ResourceKt;
import com.ixdevex.icam.data.devicerecording.R;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.device.feature.DeviceFeature;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class DefaultRecordVideoConfigLocalDataSourceKt {
   @NotNull
   private static final String tag = "DefaultRecordVideoConfigLocalDataSource";

   // Maps the device's supported resolution codes to display labels; falls back to the default list.
   static final List<String> supportedDefinitions(DeviceFeature feature) {
      // Empty by default; it stays empty when feature is null or lists no known code.
      List<String> output = new ArrayList<>();
      if (feature != null) {
         // A null resolution list skips the loop and ends in the fallback.
         Iterable<String> resolutions = (Iterable<String>) feature.getSupportResolutions();
         if (resolutions != null) {
            for (String resolution : resolutions) {
               // Example: ["HD", "fhd", "wqhd", "720p"] gives high_definition,
               // full_high_definition and full_high_definition_uhd; "720p" adds nothing.
               if (StringUtils.equalsIgnoreCase(resolution, "sd")) {
                  output.add(ResourceKt.getResStr(R.string.normal_definition));
               } else if (StringUtils.equalsIgnoreCase(resolution, "hd")) {
                  output.add(ResourceKt.getResStr(R.string.high_definition));
               } else if (StringUtils.equalsIgnoreCase(resolution, "fhd") || StringUtils.equalsIgnoreCase(resolution, "uhd") || StringUtils.equalsIgnoreCase(resolution, "fud")) {
                  output.add(ResourceKt.getResStr(R.string.full_high_definition));
               } else if (StringUtils.equalsIgnoreCase(resolution, "wqhd")) {
                  output.add(ResourceKt.getResStr(R.string.full_high_definition_uhd));
               }
            }
         }
      }

      // Same as isEmpty(): when no label was added, the whole camera_live_resolution array is used
      // instead.
      if (output.size() <= 0) {
         output.addAll(ResourceKt.getResStrList(R.array.camera_live_resolution));
      }

      return output;
   }
}
