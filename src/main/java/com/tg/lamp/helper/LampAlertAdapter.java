/*
 * Adapts a list of DeviceBellBean entries for a list view, showing each entry's description as the
 * name of a SettingItemTextView row. The list is held by reference, so its owner must call
 * notifyDataSetChanged after changing it.
 */
package com.tg.lamp.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaldefen.view.SettingItemTextView;
import com.tg.data.http.entity.DeviceBellBean;
import com.tg.lamp.R;

import java.util.List;

public class LampAlertAdapter  extends BaseAdapter {
    /**
     * The caller's list instance itself, not a copy; getCount and getView read it live.
     */
    private final List<DeviceBellBean> bells;
    private final Context context;

    public LampAlertAdapter(List<DeviceBellBean> bellBeanList, Context context) {
        this.bells = bellBeanList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return bells.size();
    }

    @Override
    public Object getItem(int position) {
        return bells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated with no parent, so the root's layout parameters from XML are not applied;
            // the layout root must be a SettingItemTextView or the cast below throws
            // ClassCastException.
            view = layoutInflater.inflate(R.layout.layout_lamp_item, null);
        }

        SettingItemTextView itemTextView = (SettingItemTextView) view;
        itemTextView.setName(bells.get(position).getDescription());
        return view;
    }

}
