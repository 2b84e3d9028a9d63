/*
 * Keeps its own copy of the NotificationSetting list, replaced whole by update, and shows each
 * entry as a SettingItemSwitchView with its label and enabled state. A switch tap goes to the
 * OnSwitchListener with the checked state, the item, its position and the view, and acting on the
 * change is left to the listener.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tg.message.msg.NotificationSetting;
import com.zaldefen.view.SettingItemSwitchView;

import java.util.ArrayList;
import java.util.List;

/** The event types of a device's notifications, one switch each. */
public class NotificationSettingAdapter extends BaseAdapter {

    public interface OnSwitchListener {
        void onSwitch(boolean isChecked, NotificationSetting item, int pos, SettingItemSwitchView switchView);
    }

    private final Context context;
    /**
     * The adapter's own list; update copies the entries in, so the caller's later changes don't
     * show.
     */
    private final List<NotificationSetting> list = new ArrayList<>();
    private OnSwitchListener listener;

    public NotificationSettingAdapter(Context context) {
        this.context = context;
    }

    public void setOnSwitchListener(OnSwitchListener listener) {
        this.listener = listener;
    }

    public void update(List<NotificationSetting> settings) {
        list.clear();
        // The settings must not be null, since addAll throws on null.
        list.addAll(settings);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NotificationSetting getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of another type is not reused; a new switch view is made instead.
        SettingItemSwitchView row = convertView instanceof SettingItemSwitchView ? (SettingItemSwitchView) convertView : new SettingItemSwitchView(context);
        NotificationSetting item = list.get(position);
        row.setText(item.mainLabel);
        row.setChecked(item.enabled);
        // Set again on every getView, so the captured item and position belong to the row now
        // shown.
        row.setSwitchOnClickListener(v -> {
            if (listener != null) {
                // The checked state is read from the row when the switch is tapped.
                listener.onSwitch(row.isChecked(), item, position, row);
            }
        });
        return row;
    }
}
