/*
 * Feeds an array of speed labels into a list-style view and colors the entry that equals the
 * current speed differently from the rest. getView reuses recycled rows through a SpeedViewHolder
 * kept in the view tag, and setCurrent only stores the chosen label, so the colors change the next
 * time rows are drawn.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;

public class PlaybackSpeedAdapter extends BaseAdapter {

    private String[] speeds;
    private String currentSpeed;

    public PlaybackSpeedAdapter(String[] speeds) {
        this.speeds = speeds;
    }

    @Override
    public int getCount() {
        return speeds == null ? 0 : speeds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the label; callers look the label up in their own
        // array.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        SpeedViewHolder holder = null;
        Context context = parent.getContext();
        // A new row is inflated and its holder stored as the tag only when no recycled view is
        // given; otherwise the stored holder is reused and no view lookup is repeated.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_popwindow_playback_speed_item, parent, false);
            holder = new SpeedViewHolder();
            holder.name = contentView.findViewById(R.id.tv_playback_speed_item);
            contentView.setTag(holder);
        } else {
            holder = (SpeedViewHolder) contentView.getTag();
        }

        if (!TextUtils.isEmpty(speeds[position])) {
            holder.name.setText(speeds[position]);
            // Matching is exact text equality, so the current speed must be set with the same
            // string as the array entry.
            if (TextUtils.equals(speeds[position], currentSpeed)) {
                holder.name.setTextColor(context.getResources().getColor(R.color.playback_speed_select_color));
            } else {
                holder.name.setTextColor(context.getResources().getColor(R.color.white));
            }
        }
        return contentView;
    }

    public void setCurrent(String speed) {
        this.currentSpeed = speed;
    }

    class SpeedViewHolder {
        TextView name;
    }
}
