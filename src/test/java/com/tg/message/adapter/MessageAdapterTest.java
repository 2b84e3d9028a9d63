/*
 * Builds MessageAdapter rows by hand, without a RecyclerView, and checks what each bound row
 * shows. The bind helper creates a holder for the position's view type and then binds it, so
 * adapter state such as edit mode or the selected ids must be set before bind is called for it to
 * show. The second test lays a row out at a fixed width to check where the text column sits
 * against the picture.
 */
package com.tg.message.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.http.entity.MessageDataBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A row of the message list: label, device, time, and the edit-mode selection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageAdapterTest {

    /**
     * Builds a message with only the fields a row reads here. Every message gets the same device
     * nickname, so the tests tell rows apart by id, tag and time.
     */
    private static MessageDataBean.ItemsBean message(String id, String tag, String time) {
        MessageDataBean.ItemsBean m = new MessageDataBean.ItemsBean();
        m.setMsg_id(id);
        m.setNickname("Front door");
        m.setTag_name(tag);
        m.setStart_time(time);
        return m;
    }

    private static MessageAdapter.MessageItemViewHolder bind(MessageAdapter adapter, int position) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        MessageAdapter.MessageItemViewHolder h = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        // The row is created against a plain FrameLayout, so it gets RecyclerView layout params
        // explicitly; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        h.itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        adapter.onBindViewHolder(h, position);
        return h;
    }

    @Test
    public void rowShowsMessageAndEditModeChecksOnlySelected() {
        List<MessageDataBean.ItemsBean> items = new ArrayList<>();
        items.add(message("11", "Motion", "2026-12-16 09:30:45"));
        items.add(message("12", "Person", "2026-12-16 08:05:10"));
        MessageAdapter adapter = new MessageAdapter(RuntimeEnvironment.getApplication(), items);

        MessageAdapter.MessageItemViewHolder row = bind(adapter, 0);
        assertEquals("Motion", row.messageText.getText().toString());
        assertEquals("Front door", row.deviceText.getText().toString());
        // The row shows only the hour and minute of start_time, so a time of 09:30:45 becomes
        // 09:30.
        assertEquals("09:30", row.timeText.getText().toString());
        assertEquals(View.GONE, row.checkBox.getVisibility());

        adapter.setEdit(true);
        // Selection goes by msg_id: with "12" selected, only the second row's box is checked,
        // while the first row's box is shown but unchecked.
        adapter.setSelectedList(Collections.singletonList("12"));
        MessageAdapter.MessageItemViewHolder first = bind(adapter, 0);
        MessageAdapter.MessageItemViewHolder second = bind(adapter, 1);
        assertEquals(View.VISIBLE, first.checkBox.getVisibility());
        assertFalse(first.checkBox.isChecked());
        assertTrue(second.checkBox.isChecked());
        assertEquals("08:05", second.timeText.getText().toString());
    }

    @Test
    public void rowTextStandsBesideItsPictureOutsideEditMode() {
        MessageDataBean.ItemsBean m = message("11", "Motion", "2026-12-16 09:30:45");
        m.setImage_path("CAM-1/clip.jpg");
        MessageAdapter.MessageItemViewHolder row = bind(new MessageAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Collections.singletonList(m))), 0);
        // Measures to an exact width of 1080 with unbounded height, then lays out at the measured
        // height, so widths and edges hold real values to compare.
        row.itemView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.itemView.layout(0, 0, 1080, row.itemView.getMeasuredHeight());
        View column = (View) row.messageText.getParent();
        assertTrue(row.messageText.getWidth() > 0 && row.deviceText.getWidth() > 0);
        // The column holding messageText must end at or before the picture starts, and the picture
        // must fit inside the 1080 row width.
        assertTrue(column.getRight() <= row.iconView.getLeft() && row.iconView.getRight() <= 1080);
    }
}
