/*
 * Shows each SearchResult of the given list as a platform one-line list row, reusing the recycled
 * row when the list view passes one. The list is held by reference, so the owner changes it and
 * then notifies the adapter.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.inuker.bluetooth.library.search.SearchResult;

import java.util.List;

/** The Bluetooth devices a search found, one row each with its name (or address when it has none). */
public class BluetoothDeviceAdapter extends BaseAdapter {

    private final List<SearchResult> devices;
    private final Context context;

    public BluetoothDeviceAdapter(List<SearchResult> devices, Context context) {
        this.devices = devices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        // A device with a null or empty name falls back to its address, so an unnamed device shows
        // its address instead of a blank row.
        SearchResult device = devices.get(position);
        String name = device.getName();
        ((TextView) row.findViewById(android.R.id.text1)).setText(name == null || name.isEmpty() ? device.getAddress() : name);
        return row;
    }
}
