/*
 * Rows of a lamp's study sessions: a thumbnail, the session's start and end time and its length,
 * with the selected row highlighted. Without the study service the thumbnails stay hidden behind
 * the placeholder. Row clicks go to the listener by position.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tg.app.R;
import com.tg.data.http.entity.LampEventMessageBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LampEventAdapter extends RecyclerView.Adapter<LampEventAdapter.EventViewHolder> {

    private final Context context;
    /** Held by reference; the owner changes it and then notifies. Times are in milliseconds. */
    private final List<LampEventMessageBean> events;
    private DoorBellEventAdapter.OnItemListener listener;
    private int selected = -1;
    private boolean hasService;

    public LampEventAdapter(Context context, List<LampEventMessageBean> events) {
        this.context = context;
        this.events = events;
    }

    public void setListener(DoorBellEventAdapter.OnItemListener listener) {
        this.listener = listener;
    }

    public void setServiceState(boolean hasService) {
        this.hasService = hasService;
        notifyDataSetChanged();
    }

    public void setSelected(int position) {
        int old = selected;
        selected = position;
        if (old > -1 && old < getItemCount()) {
            notifyItemChanged(old);
        }
        if (position > -1 && position < getItemCount()) {
            notifyItemChanged(position);
        }
    }

    @NonNull
    @Override
    public EventViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EventViewHolder(LayoutInflater.from(context).inflate(R.layout.homemsg_item_doorbell_event, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        LampEventMessageBean bean = events.get(position);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        holder.timeView.setText(format.format(new Date(bean.start_ts)) + " - " + format.format(new Date(bean.end_ts)));
        holder.tagView.setText(((bean.end_ts - bean.start_ts) / 60000) + " min");
        String path = bean.getImage_path();
        if (!hasService || path == null || path.isEmpty()) {
            holder.imageView.setImageResource(R.drawable.homemsg_event_placeholder);
        } else {
            Glide.with(context).load(path).placeholder(R.drawable.homemsg_event_placeholder).into(holder.imageView);
        }
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            int p = holder.getBindingAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION) {
                listener.onClick(p);
            }
        });
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    static class EventViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView timeView;
        final TextView tagView;

        EventViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_event_image);
            timeView = itemView.findViewById(R.id.tv_event_time);
            tagView = itemView.findViewById(R.id.tv_event_tag);
        }
    }
}
