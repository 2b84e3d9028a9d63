/*
 * Lists the Wi-Fi names found by a scan as plain strings in a ListView, one simple_list_item_1 row
 * each. The caller's list is read at every bind, so new scan results show after
 * notifyDataSetChanged.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The Wi-Fi names a scan found, one row each; the caller's list is shown as it changes. */
public class WifiStringAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> names;

    public WifiStringAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    @Override
    public int getCount() {
        // With a null list the count is 0, so getItem is never reached.
        return names == null ? 0 : names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only for a new row; reused rows just get their text set.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
