/*
 * Shows VideoRecordTypeDialog with a single item and a callback that returns Unit on a
 * FragmentActivity, and drains the main looper so its fragment is counted. It then rebuilds the
 * activity while the sheet is showing and drains again. The test passes as long as neither step
 * throws.
 */
package com.ixdevex.icam.feat.devicerecording.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import kotlin.Unit;

/** The record type sheet survives the screen being rebuilt while it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoRecordTypeDialogTest {

    @Test
    public void sheetShowingThroughARotationDoesNotCrash() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new VideoRecordTypeDialog(Collections.singletonList(new VideoRecordTypeItem(true, "All day", "")), p -> Unit.INSTANCE)
                .show(screen.get());
        ShadowLooper.idleMainLooper();
        // Exactly one fragment is expected, the sheet itself.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());

        // recreate() destroys the activity and builds a new one, which forces the showing sheet to
        // be restored.
        screen.recreate();
        ShadowLooper.idleMainLooper();
    }
}
