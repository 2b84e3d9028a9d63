/*
 * Rows of a lamp's study sessions: the doorbell event rows with the session's start and end time and
 * its length. Without the study service the thumbnails stay hidden behind the placeholder.
 */
package com.tg.app.adapter;

import android.content.Context;

import com.tg.data.http.entity.LampEventMessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LampEventAdapter extends DoorBellEventAdapter {

    private boolean hasService;

    /** Times of the sessions are in milliseconds. */
    public LampEventAdapter(Context context, List<LampEventMessageBean> events) {
        super(context, events);
    }

    public void setServiceState(boolean hasService) {
        this.hasService = hasService;
        notifyDataSetChanged();
    }

    @Override
    protected void bindText(EventViewHolder holder, LampEventMessageBean bean) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        holder.timeView.setText(format.format(new Date(bean.start_ts)) + " - " + format.format(new Date(bean.end_ts)));
        holder.tagView.setText(((bean.end_ts - bean.start_ts) / 60000) + " min");
    }

    @Override
    protected String imagePath(LampEventMessageBean bean) {
        return hasService ? bean.getImage_path() : null;
    }
}
