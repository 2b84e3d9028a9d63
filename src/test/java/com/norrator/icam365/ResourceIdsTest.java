/*
 * Resolves ids taken from several modules' R classes against the running resource table. A name,
 * layout entry, view id or colour that came back different would show that those ids no longer
 * match the packaged resources.
 */
package com.norrator.icam365;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The resource table keeps the ids that the checked-in R classes hold. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {
    @Test
    public void checkedInIdsNameTheirResources() {
        Resources res = ApplicationProvider.getApplicationContext().getResources();
        assertEquals("Camera", res.getString(R.string.app_name));
        assertEquals("activity_launch", res.getResourceEntryName(com.ixdevex.icam.feat.launch.R.layout.activity_launch));
        assertEquals("virtualKeyboardView", res.getResourceEntryName(com.brirolin.module.device.lock.R.id.virtualKeyboardView));
        // The colour resolves to 0xFFFFFFFF, which is opaque white as an ARGB int.
        assertEquals(0xFFFFFFFF, res.getColor(com.norrator.pick.R.color.white, null));
    }
}
