/*
 * Shows the stored Wi-Fi networks in a ListView, one platform simple_list_item_1 row per WifiItem.
 * Each row shows only the uuid field, which holds the SSID; the password is never drawn.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.bean.WifiItem;

import java.util.List;

/** The saved Wi-Fi networks, one row per SSID; the caller's list is shown as it changes. */
public class WifiAdapter extends BaseAdapter {

    private final Context context;
    private final List<WifiItem> items;

    public WifiAdapter(Context context, List<WifiItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view never asks for an item.
        return items == null ? 0 : items.size();
    }

    @Override
    public WifiItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and reused; each bind only rewrites text1.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).uuid);
        return convertView;
    }
}
