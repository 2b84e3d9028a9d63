/*
 * Checks WheelView's selection when scrolled past its ends, with looping off and then on, and
 * which changes reach the selection listener. It also covers an out-of-range start index passed to
 * setItems.
 */
package com.ixdevex.icam.core.widget.picker;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.ixdevex.icam.core.widget.picker.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pickers' wheel: a looping wheel wraps round, a plain one stops at its ends. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    @Test
    public void loopWrapsAndPlainWheelStopsAtTheEnds() {
        WheelView wheel = new WheelView(ApplicationProvider.getApplicationContext());
        List<String> picked = new ArrayList<>();
        wheel.setOnItemSelectedListener((index, item) -> picked.add(item));
        // Start index 2 selects "02"; setItems itself adds nothing to picked, as the final list
        // shows.
        wheel.setItems(Arrays.asList("00", "01", "02"), 2);
        assertEquals("02", wheel.getSelectedItem());

        // With looping off, scrolling past the last item leaves "02" selected and the listener is
        // not called.
        wheel.scrollBy(1);
        assertEquals("02", wheel.getSelectedItem());

        wheel.setIsLoop(true);
        // Looping on: from index 2, +1 wraps to index 0 ("00"), then -2 from index 0 wraps to
        // index 1 of three ("01").
        wheel.scrollBy(1);
        assertEquals("00", wheel.getSelectedItem());
        wheel.scrollBy(-2);
        assertEquals("01", wheel.getSelectedItem());
        // One listener call per actual change of selection.
        assertEquals(Arrays.asList("00", "01"), picked);

        wheel.setItems(Arrays.asList("a", "b"), 7);
        // Index 7 with two items selects the first item; wrapping (7 mod 2 = 1) or clamping would
        // both have given "b".
        assertEquals("a", wheel.getSelectedItem());
    }
}
