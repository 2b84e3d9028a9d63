/*
 * Checks that VirtualKeyboardViewHelper reports each key as the id given to
 * showVirtualKeyboardView plus the field's new text, and that the pad's back control hides the
 * pad.
 */
package com.zaldefen.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The lock password pad: keys edit the field it was opened for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VirtualKeyboardViewHelperTest {

    @Test
    public void keysAppendAndDeleteForTheOpenedField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VirtualKeyboardView pad = new VirtualKeyboardView(activity);
        List<String> inputs = new ArrayList<>();
        VirtualKeyboardViewHelper helper = new VirtualKeyboardViewHelper();
        helper.initVirtualKeyboardView(activity, pad, (id, value) -> inputs.add(id + ":" + value));

        helper.showVirtualKeyboardView(7);
        helper.setCurEditText("12");
        // The key at grid position 2 is expected to extend "12" to "7:123", and the following
        // delete is expected to act on that text, giving "7:12".
        pad.getGridView().performItemClick(null, 2, 2);
        helper.onKey(VirtualKeyboardViewHelper.KEY_DELETE);
        // An empty key and a delete on an empty field are expected to report nothing, so the list
        // ends with two entries.
        helper.onKey("");
        helper.setCurEditText("");
        helper.onKey(VirtualKeyboardViewHelper.KEY_DELETE);

        assertEquals(List.of("7:123", "7:12"), inputs);
        assertEquals(View.VISIBLE, pad.getVisibility());
        pad.getLayoutBack().performClick();
        assertEquals(View.GONE, pad.getVisibility());
    }
}
