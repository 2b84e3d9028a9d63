/*
 * Checks that binding a switch row never fires a listener, and that a tap reaches the setting
 * shown last. One view holder is bound to the Light row and then to the Sound row, the way a
 * RecyclerView reuses a row, while both rows' listeners record every value they get.
 */
package com.ixdevex.icam.feat.device_setting.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A switch row recycled for another setting changes nothing by itself; a tap reaches the row's own setting. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingItemAdapterTest {

    @Test
    public void recycledSwitchRowTogglesOnlyTheSettingItShows() {
        List<Boolean> light = new ArrayList<>();
        List<Boolean> sound = new ArrayList<>();
        SettingItemAdapter adapter = new SettingItemAdapter();
        adapter.submitList(Arrays.asList(
                new SettingItem.SwitchSettingItem(null, "Light", false, (b, on) -> light.add(on)),
                new SettingItem.SwitchSettingItem(null, "Sound", true, (b, on) -> sound.add(on))));
        FrameLayout parent = new FrameLayout(ApplicationProvider.getApplicationContext());
        // A single holder of the switch type is made and then bound to both positions, so it
        // really is reused.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, SwitchSettingViewHolder.TYPE);

        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        // Each bind sets the switch to its row's value, and these checks prove that neither bind
        // called a listener.
        assertTrue(light.isEmpty());
        assertTrue(sound.isEmpty());

        ((SwitchSettingViewHolder) holder).getBinding().rightSwitch.toggle();
        assertTrue(light.isEmpty());
        assertEquals(Arrays.asList(false), sound);
    }
}
