/*
 * Rows of doorbell (passive device) events: a thumbnail, the start time and the event's tag, with
 * the selected row highlighted. Row clicks go to the listener by position.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.text.TextUtils;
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

public class DoorBellEventAdapter extends RecyclerView.Adapter<DoorBellEventAdapter.EventViewHolder> {

    private final Context context;
    /** Held by reference; the owner changes it and then notifies. */
    private final List<LampEventMessageBean> events;
    private OnItemListener listener;
    /** Position of the highlighted row; -1 highlights none. */
    private int selected = -1;

    public interface OnItemListener {
        void onClick(int position);
    }

    public DoorBellEventAdapter(Context context, List<LampEventMessageBean> events) {
        this.context = context;
        this.events = events;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    /** Moves the highlight and redraws the rows that changed. */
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
        View view = LayoutInflater.from(context).inflate(R.layout.homemsg_item_doorbell_event, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EventViewHolder holder, int position) {
        LampEventMessageBean bean = events.get(position);
        bindText(holder, bean);
        String path = imagePath(bean);
        if (TextUtils.isEmpty(path)) {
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

    /** The row's time and tag: the start time (start_ts is in milliseconds) and the event's tag. */
    protected void bindText(EventViewHolder holder, LampEventMessageBean bean) {
        holder.timeView.setText(new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(bean.start_ts)));
        String tag = !TextUtils.isEmpty(bean.tag_msg) ? bean.tag_msg : bean.tag_name;
        holder.tagView.setText(tag == null ? "" : tag);
    }

    /** The thumbnail to load; empty shows the placeholder. */
    protected String imagePath(LampEventMessageBean bean) {
        return bean.getImage_path();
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
