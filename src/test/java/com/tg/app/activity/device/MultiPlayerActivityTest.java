/*
 * A single Robolectric test hands MultiPlayerActivity three DeviceItems through the
 * "ext_device_items" extra, one of them blank. It checks that only two rows appear, and checks the
 * second row's size, name and offline marker. It then taps that row and checks that the started
 * intent targets CameraViewActivity and carries the same device.
 */
package com.tg.app.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirolin.base.toolkit.GlobalApplicationContext;
import com.tg.app.R;
import com.tg.data.bean.DeviceItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The multi-screen page lists the devices handed to it (ad placeholders left out); a tap opens one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiPlayerActivityTest {

    /**
     * Builds an item with only uuid, name and is_online set; an online value of 0 is used below
     * for an offline device.
     */
    private static DeviceItem device(String uuid, String name, int online) {
        DeviceItem item = new DeviceItem();
        item.uuid = uuid;
        item.name = name;
        item.is_online = online;
        return item;
    }

    @Test
    public void listsTheDevicesAndOpensOne() {
        // The holder is given the application before the activity is built, so it is set during
        // the activity's setup.
        GlobalApplicationContext.setApplication(RuntimeEnvironment.getApplication());
        ArrayList<DeviceItem> items = new ArrayList<>();
        items.add(device("ABCDEF000021", "Garden", 1));
        // An empty DeviceItem with no uuid or name. The count of 2 below shows it gets no row.
        items.add(new DeviceItem());
        items.add(device("ABCDEF000022", "Porch", 0));
        MultiPlayerActivity activity = Robolectric.buildActivity(MultiPlayerActivity.class,
                new Intent().putParcelableArrayListExtra("ext_device_items", items)).setup().visible().get();
        // Idles the main looper so the RecyclerView has bound and laid out its rows before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.multi_player_list);

        // Three items go in and two rows come out. Index 1 is therefore Porch, the third item.
        assertEquals(2, list.getChildCount());
        View porch = list.getChildAt(1);
        // With two rows, each must be taller than zero and shorter than half the list's height.
        assertTrue(porch.getHeight() > 0 && porch.getHeight() < list.getHeight() / 2);
        assertEquals("Porch", ((TextView) porch.findViewById(R.id.multi_player_name)).getText().toString());
        assertEquals(View.VISIBLE, porch.findViewById(R.id.multi_player_offline).getVisibility());

        // Tapping the row starts the next activity, which the shadow records and returns once.
        porch.performClick();
        Intent live = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tg.app.activity.device.CameraViewActivity", live.getComponent().getClassName());
        assertEquals("ABCDEF000022", ((DeviceItem) live.getParcelableExtra("ext_device_info")).uuid);
    }
}
