package com.tg.app.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZoomPanTextureViewTest {

    // The device's zoom may go past the pinch range, but narrowing the range pulls it back, and a
    // 1..1 range turns zoom off; a zoom below 1 never shrinks the picture.
    @Test
    public void zoomStaysWithinItsLimits() {
        ZoomPanTextureView view = new ZoomPanTextureView(ApplicationProvider.getApplicationContext());
        view.setZoomRange(1f, 4f);
        view.analogZoom(6f, 0, false);
        assertEquals(6f, view.getScale(), 0.001f);
        view.setZoomRange(1f, 2f);
        assertEquals(2f, view.getScale(), 0.001f);
        view.setZoomRange(1f, 1f);
        assertEquals(1f, view.getScale(), 0.001f);
        view.analogZoom(0.5f, 0, true);
        assertEquals(1f, view.getScale(), 0.001f);
    }
}
