/*
 * Checks that DoorbellGuideView passes its next button to the listener only once the checkbox is
 * ticked. After ticking, next and the help link reach the listener in click order. The listener
 * appends each call to one string, so a single assertion checks both the calls and their order.
 */
package com.brirolin.module.device.type.doorbell;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckBox;

import com.brirolin.module.add.guide.OnApResetFinishListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The doorbell's add guide goes on only once the user ticks that the doorbell is ready. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DoorbellGuideViewTest {

    @Test
    public void nextWorksOnlyAfterTheBoxIsTicked() {
        // The view is built on a set-up activity rather than on the bare application.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DoorbellGuideView view = new DoorbellGuideView(activity);
        StringBuilder heard = new StringBuilder();
        view.setOnApResetFinishListener(new OnApResetFinishListener() {
            @Override
            public void onFinishSetting() {
                heard.append("next;");
            }

            @Override
            public void onHowToResetClick() {
                heard.append("reset;");
            }
        });

        view.findViewById(R.id.btn_before_add_next).performClick();
        // Next clicked with the box unticked reaches no listener method, so nothing is recorded.
        assertEquals("", heard.toString());
        ((CheckBox) view.findViewById(R.id.cb_listener)).setChecked(true);
        view.findViewById(R.id.btn_before_add_next).performClick();
        view.findViewById(R.id.tv_device_ap_add_help).performClick();
        // next; comes from onFinishSetting and reset; from onHowToResetClick, in the order of the
        // clicks.
        assertEquals("next;reset;", heard.toString());
    }
}
