/*
 * Checks SettingAdapter's single selection: setFlag picks one row and clears the flag of the row
 * chosen before, getView shows the check only on the picked row, and -1 clears the choice.
 */
package com.tg.app.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.test.core.app.ApplicationProvider;

import com.welveto.custom.base.SettingData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** One chosen row at most, and only it shows the check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingAdapterTest {

    @Test
    public void flagMarksOneRowAndItsCheckShows() {
        Application context = ApplicationProvider.getApplicationContext();
        List<SettingData> rows = new ArrayList<>();
        // Row 0 starts out chosen through its flag of 1; the third row also carries a subtitle.
        rows.add(new SettingData("Off", 1));
        rows.add(new SettingData("High", 0));
        rows.add(new SettingData("Low", "saves power", 0));
        SettingAdapter adapter = new SettingAdapter(rows, context);
        FrameLayout parent = new FrameLayout(context);

        // setFlag(2) moves the choice, so row 2 becomes the selected position and row 0 loses its
        // flag.
        adapter.setFlag(2);
        assertEquals(2, adapter.getSelectPosition());
        assertEquals(0, rows.get(0).getFlag());
        View chosen = adapter.getView(2, null, parent);
        View other = adapter.getView(0, null, parent);
        assertEquals(View.VISIBLE, chosen.findViewById(com.module.commonui.R.id.imageButton2).getVisibility());
        assertEquals(View.INVISIBLE, other.findViewById(com.module.commonui.R.id.imageButton2).getVisibility());
        assertEquals(View.GONE, other.findViewById(com.module.commonui.R.id.settings_item_mark).getVisibility());

        // A flag of -1 leaves no row chosen.
        adapter.setFlag(-1);
        assertEquals(-1, adapter.getSelectPosition());
    }
}
