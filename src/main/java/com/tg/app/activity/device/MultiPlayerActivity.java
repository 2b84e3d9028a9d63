/*
 * Reads the device list from the intent, keeps only entries with a uuid, and shows them in a
 * two-column grid whose anonymous adapter reads the shared devices list. Each cell shows the name
 * and an offline badge, and a tap opens that device's camera view through DeviceHelper.
 */
package com.tg.app.activity.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/** Several devices on one screen, two per row; tapping one opens its live view. */
public class MultiPlayerActivity extends BaseActivity {

    /**
     * Filled once in onCreate before initView attaches the adapter and not changed afterward, so
     * the adapter needs no change notification.
     */
    private final List<DeviceItem> devices = new ArrayList<>();

    @Override
    protected void initView() {
        RecyclerView list = findViewById(R.id.multi_player_list);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multi_player, parent, false);
                // An empty ViewHolder subclass is enough because binding looks the child views up
                // by id each time.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                DeviceItem item = devices.get(position);
                TextView name = holder.itemView.findViewById(R.id.multi_player_name);
                name.setText(item.name);
                // The badge is set both ways on every bind because recycled cells keep the state
                // of the device they showed before.
                holder.itemView.findViewById(R.id.multi_player_offline).setVisibility(DeviceHelper.isOnline(item) ? View.GONE : View.VISIBLE);
                holder.itemView.setOnClickListener(v -> DeviceHelper.openCameraDevice(MultiPlayerActivity.this, 1, item));
            }

            @Override
            public int getItemCount() {
                return devices.size();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_player);
        ArrayList<DeviceItem> items = getIntent().getParcelableArrayListExtra("ext_device_items");
        if (items != null) {
            for (DeviceItem item : items) {
                // Null entries and entries without a uuid are dropped here, so every cell the
                // adapter binds has a device with a uuid.
                if (item != null && item.uuid != null) {
                    devices.add(item);
                }
            }
        }
        modifyToolBar(R.string.home_more_screen);
        // initView runs after the list is filled and the content view is set, because it finds the
        // RecyclerView in that layout.
        initView();
    }
}
