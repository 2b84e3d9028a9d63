/*
 * Inflates item_cruise_track rows for a list of TrackBean and fills each row's name and points
 * texts. A tap on the row's more icon forwards the row position to the
 * PrePositionAdapter.PrePositionListener, which is set after construction.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.bean.TrackBean;

import java.util.List;

/** A camera's cruise tracks, one a row: the track's name (or number) and its preset points; the row's menu goes to the listener. */
public class CruiseItemAdapter extends BaseAdapter {
    private final List<TrackBean> tracks;
    private final Context context;
    /**
     * May stay null, in which case taps on the more icon are ignored.
     */
    private PrePositionAdapter.PrePositionListener listener;

    public CruiseItemAdapter(List<TrackBean> tracks, Context context) {
        this.tracks = tracks;
        this.context = context;
    }

    public void setPrePositionListener(PrePositionAdapter.PrePositionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the track number, not the position.
        return tracks.get(position).track_no;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_cruise_track, parent, false);
        TrackBean track = tracks.get(position);
        ((TextView) view.findViewById(R.id.tv_track_name)).setText(track.name == null || track.name.isEmpty() ? String.valueOf(track.track_no) : track.name);
        ((TextView) view.findViewById(R.id.tv_track_points)).setText(track.prePosition);
        // The listener is set again on every getView, so the captured position is always that of
        // the row now shown, even in a recycled view.
        view.findViewById(R.id.iv_track_more).setOnClickListener(v -> {
            if (listener != null) {
                listener.click(position);
            }
        });
        return view;
    }
}
