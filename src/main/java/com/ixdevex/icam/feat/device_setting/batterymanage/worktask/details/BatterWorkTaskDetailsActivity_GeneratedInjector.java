/*
 * Hilt entry point installed in the ActivityComponent. Hilt_BatterWorkTaskDetailsActivity casts
 * its component to this interface in inject() and calls injectBatterWorkTaskDetailsActivity to
 * fill the activity's fields.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.InstallIn;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = BatterWorkTaskDetailsActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface BatterWorkTaskDetailsActivity_GeneratedInjector {
  void injectBatterWorkTaskDetailsActivity(BatterWorkTaskDetailsActivity batterWorkTaskDetailsActivity);
}
