/*
 * Lists the smart speakers in a ListView, using one platform simple_list_item_1 row per
 * SmartSpeakerBean to show its name. The caller's list is read again at each bind, so later
 * changes show after notifyDataSetChanged.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.data.http.entity.SmartSpeakerBean;

import java.util.List;

/** The smart speakers a device works with, one name per row; the caller owns the list. */
public class SmartSpeakerAdapter extends BaseAdapter {
    private final List<SmartSpeakerBean> list;
    private final Context context;

    public SmartSpeakerAdapter(List<SmartSpeakerBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SmartSpeakerBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions, so they move when rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a new row is inflated here; a recycled row keeps its view and just gets its
            // text replaced below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
        return convertView;
    }
}
