/*
 * QualityUIHelper looks a quality number up in the feature's resolutions list. The entry's
 * position picks the icon, and a number with no entry gives index -1 and resource 0.
 */
package com.tg.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A quality number is found in the device's code list; an unlisted one has no icon. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QualityUIHelperTest {

    @Test
    public void qualityMapsToItsListedCode() {
        // The global application context is set before any helper call.
        GlobalApplicationContext.setApplication(ApplicationProvider.getApplicationContext());
        DeviceFeature feature = new DeviceFeature();
        feature.resolutions = "fhd,hd,sd";
        // With "fhd,hd,sd", quality 5 sits at index 2, the sd entry, and quality 2 gives the fhd
        // icon.
        assertEquals(2, QualityUIHelper.getIndex(feature, 5));
        assertEquals(R.mipmap.icon_camera_player_sd, QualityUIHelper.getQualityResId(feature, 5));
        assertEquals(R.mipmap.icon_camera_player_fhd, QualityUIHelper.getQualityResId(feature, 2));
        assertEquals(-1, QualityUIHelper.getIndex(feature, 3));
        assertEquals(0, QualityUIHelper.getQualityResId(feature, 3));
        assertEquals(3, QualityUIHelper.getQualitys(feature).size());
    }
}
