/*
 * Feeds a list of DeviceItem entries to an Android list widget, one row per device showing its
 * name. Rows are recycled: a ViewHolder is stored as the row's tag when the row is first inflated
 * and read back from the tag afterwards.
 */
package com.tg.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.data.bean.DeviceItem;
import com.tg.message.R;

import java.util.ArrayList;

public class MessageSelectAdapter extends BaseAdapter{

    public Context context;
    public ArrayList<DeviceItem> items;

    public MessageSelectAdapter(Context context, ArrayList<DeviceItem> items ) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an id follows the slot rather than the device if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated from the
        // popup item layout and its holder attached as the tag.
        if (convertView == null) {
            holder= new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.msg_select_pop_item, null);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        holder.item = convertView.findViewById(R.id.item_text);
        // The name is set on every call because a recycled row still shows the name of the device
        // it held before.
        holder.item.setText(items.get(position).name);
        return convertView;
    }

    public final class ViewHolder {
        public TextView item;
    }

}
