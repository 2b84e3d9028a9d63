/*
 * Supplies the cells of a number-pad grid. getView builds a TextView, or reuses a recycled one,
 * for the key map at each position. The delete slot shows a fixed symbol in place of its name, and
 * an empty or missing name is drawn as a transparent gap.
 */
package com.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Cells of a 3x4 number pad: each item's "name" is its digit; position 9 is blank and position 11
 * is the delete key.
 */
public class KeyBoardAdapter extends BaseAdapter {

    static final int DELETE_POSITION = 11;

    private final Context context;
    private final List<Map<String, String>> keys;

    public KeyBoardAdapter(Context context, List<Map<String, String>> keys) {
        this.context = context;
        this.keys = keys;
    }

    @Override
    public int getCount() {
        return keys == null ? 0 : keys.size();
    }

    @Override
    public Object getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is a TextView. Every style below is set again on
        // each call, so a reused cell never keeps the look of its earlier position.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        String name = keys.get(position).get("name");
        boolean delete = position == DELETE_POSITION;
        tv.setText(delete ? "\u232B" : (name == null ? "" : name));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(22);
        tv.setTextColor(0xFF222222);
        // A cell with no name, such as the slot at position 9, gets a transparent background so it
        // reads as a gap. The delete cell is never blank, even when it has no name.
        boolean blank = !delete && (name == null || name.isEmpty());
        tv.setBackgroundColor(blank ? 0x00000000 : 0xFFFFFFFF);
        // The minimum height is 52 dp turned into pixels. At density 2.0 that is 104 px.
        tv.setMinHeight((int) (52 * context.getResources().getDisplayMetrics().density));
        return tv;
    }
}
