/*
 * Binds a list of playback event records to rows in a RecyclerView, one row per record, with a
 * selected row highlighted. getItemViewType marks records tagged "empty" with their own layout id,
 * and onCreateViewHolder uses that id to build either a plain BaseViewHolder or an
 * EventViewHolder. onBindViewHolder fills event rows with a thumbnail loaded through Glide, a
 * label, a start time and a duration, and fills empty rows with a time-range hint. The device item
 * and type set by the caller change both the inflated layout and how rows are bound, so they must
 * be set before rows are created. Row clicks go to the registered OnItemListener by position.
 */
package com.tg.app.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.helper.DeviceHelper;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EventMessageBean;

import java.util.List;

public class PlaybackEventAdapter extends RecyclerView.Adapter<PlaybackEventAdapter.BaseViewHolder> {

    private static final String TAG = "PlaybackEventAdapter";
    /**
     * Compared with 1 together with DeviceHelper.isCar(deviceItem) to switch layout, label and
     * margin handling; it is read when holders are created, so changing it does not alter rows
     * that already exist.
     */
    private int type;
    private Context context;
    private OnItemListener listener;
    /**
     * Position of the highlighted row; -1 matches no position, so every row is drawn dimmed.
     */
    private int selectedIndex = -1;
    /**
     * Held by reference, and onBindViewHolder may write a tag into its elements.
     */
    private List<EventMessageBean> events;
    private DeviceItem deviceItem;


    public PlaybackEventAdapter(Context context, List<EventMessageBean> eventMessageBeans) {
        this.events = eventMessageBeans;
        this.context = context;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public interface OnItemListener {
        void onClick(int postion);
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Reports the position that was captured when the row was bound; nothing happens if no
     * listener is set.
     */
    private void handleItemClick(int position, View itemView) {
        if (listener != null) {
            listener.onClick(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        EventMessageBean eventMessageBean = events.get(position);
        // The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
        // directly; all other records get the default type from super.
        if (TextUtils.equals("empty", eventMessageBean.getTag())) {
            return R.layout.playback_event_view_ai_empty;
        }
        return super.getItemViewType(position);
    }

    @TargetApi(23)
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        EventMessageBean eventMessageBean = events.get(position);
        String event_pic = eventMessageBean.getImage_path();
        // Both params objects are changed below and assigned back at the end of binding, so the
        // car-mode and selection margins take effect together.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.image.getLayoutParams();
        ViewGroup.MarginLayoutParams rootLayoutParams = (ViewGroup.MarginLayoutParams) holder.rootLayout.getLayoutParams();
        if (holder instanceof EventViewHolder) {
            EventViewHolder eventHolder = (EventViewHolder) holder;
            // With no image path the thumbnail is hidden but still takes up space, so the text
            // columns stay aligned with rows that have images.
            if (StringUtils.isEmpty(event_pic)) {
                eventHolder.image.setVisibility(View.INVISIBLE);
            } else {
                try {
                    Glide.with(context).load(eventMessageBean.getImage_path()).apply(new RequestOptions().error(R.mipmap.virtual).placeholder(R.mipmap.virtual)).into(eventHolder.image);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                eventHolder.image.setVisibility(View.VISIBLE);
            }

            // In car mode with type 1 the record is tagged "g-sensor", which makes sure the tag
            // check below takes the labelled branch even when the record arrived with no tag.
            if (DeviceHelper.isCar(deviceItem) && type == 1) {
                events.get(position).setTag("g-sensor");
            }

            eventHolder.totalTimeView.setVisibility(View.VISIBLE);
            // Duration in seconds taken from the record's start and end times; it is used for the
            // label and, after rounding, for the total-time view.
            int totalTime = eventMessageBean.getEndTimeSec() - eventMessageBean.getStartTimeSec();


            String event_text = context.getResources().getString(R.string.message_event_unknown);
            EventMessageBean eventMessageBeans = events.get(position);
            if (eventMessageBeans == null) return;
            // Label priority is tag_msg, then tag_name, then the unknown-event string; in car mode
            // with type 1 the formatted duration is added, e.g. a 65 s clip gives "label 1'5''".
            if (!TextUtils.isEmpty(eventMessageBeans.getTag())) {
                if (!TextUtils.isEmpty(eventMessageBeans.getTag_msg())) {
                    event_text = eventMessageBeans.getTag_msg();
                } else if (!TextUtils.isEmpty(eventMessageBeans.getTag_name())) {
                    event_text = eventMessageBeans.getTag_name();
                } else {
                    event_text = context.getResources().getString(R.string.message_event_unknown);
                }
                if (!StringUtils.isEmpty(event_text)) {
                    if (DeviceHelper.isCar(deviceItem) && type == 1) {
                        String msg = event_text + " " + formatDuration(totalTime);
                        eventHolder.nameView.setText(msg);
                    } else {
                        eventHolder.nameView.setText(event_text);
                    }
                } else {
                    eventHolder.nameView.setText(formatDuration(totalTime));
                }
            }




            if (!StringUtils.isEmpty(event_text)) {
                if (DeviceHelper.isCar(deviceItem) && type == 1) {
                    String msg = event_text + " " + formatDuration(totalTime);
                    eventHolder.nameView.setText(msg);
                } else {
                    eventHolder.nameView.setText(event_text);
                }
            } else {
                eventHolder.nameView.setText(formatDuration(totalTime));
            }
            // Short clips are shown as 5 or 10 seconds
            if (totalTime < 10) {
                if (totalTime < 5) {
                    totalTime = 5;
                } else if (totalTime > 5) {
                    totalTime = 10;
                }
            }
            eventHolder.totalTimeView.setText(formatDuration(totalTime));
            eventHolder.timeView.setText(DateUtil.formatTimeHHmmss(eventMessageBean.getStartTimeSec()));

            // Car mode narrows the image to 80dp and hides it together with the total time; the
            // margins set here are overwritten by the selection block below, so only the width and
            // visibility changes stay.
            if (DeviceHelper.isCar(deviceItem) && type == 1) {
                rootLayoutParams.leftMargin = DimenUtil.dp2px(context, 10);
                layoutParams.rightMargin = DimenUtil.dp2px(context, 10);
                layoutParams.width = DimenUtil.dp2px(context, 80);
                eventHolder.image.setVisibility(View.INVISIBLE);
                eventHolder.totalTimeView.setVisibility(View.INVISIBLE);
            }
        } else {
            // Characters 11 to 15 of each time string are shown; a string shorter than 16
            // characters throws StringIndexOutOfBoundsException.
            String start_time = eventMessageBean.getStart_time().substring(11, 16);
            String end_time = eventMessageBean.getEnd_time().substring(11, 16);
            // When the first row has id 1000, its end time is replaced by a localized string
            // instead of a clock time.
            if (position == 0 && eventMessageBean.getId() == 1000) {
                String now = context.getResources().getString(R.string.message_event_ai_empty_today_last);
                end_time = now;
            }
            String tip_msg = context.getResources().getString(R.string.message_event_ai_empty, start_time, end_time);
            holder.nameView.setText(tip_msg);
        }

        // The selected row has no left inset and full opacity, and its image gets a 10dp right
        // margin only for event rows; other rows are indented 20dp and drawn at 30% opacity.
        if (selectedIndex == position) {
            rootLayoutParams.leftMargin = DimenUtil.dp2px(context, 0);
            if (holder instanceof EventViewHolder) {
                layoutParams.rightMargin = DimenUtil.dp2px(context, 10);
            } else {
                layoutParams.rightMargin = DimenUtil.dp2px(context, 0);
            }
            holder.rootLayout.setAlpha(1.0f);
        } else {
            rootLayoutParams.leftMargin = DimenUtil.dp2px(context, 20);
            layoutParams.rightMargin = DimenUtil.dp2px(context, 0);
            holder.rootLayout.setAlpha(0.3f);
        }
        holder.rootLayout.setLayoutParams(rootLayoutParams);
        holder.image.setLayoutParams(layoutParams);
        // The position is captured at bind time, so the click reports the adapter position the row
        // had when it was last bound.
        holder.itemView.setOnClickListener(v -> {
            handleItemClick(position, v);
        });
    }


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == R.layout.playback_event_view_ai_empty) {
            View inflate = LayoutInflater.from(context).inflate(viewType, parent, false);
            return new BaseViewHolder(inflate);
        }
        View view;
        // Devices that support the new app always get the standard layout, so the 4G layout is
        // used only for car devices with type 1 that do not.
        if (DeviceHelper.isSupportNewApp(deviceItem)) {
            view = LayoutInflater.from(context).inflate(R.layout.playback_event_view, parent, false);
        } else if (DeviceHelper.isCar(deviceItem) && type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.playback_event_view_4g, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.playback_event_view, parent, false);
        }
        return new EventViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof EventViewHolder) {
            SelectableRoundedImageView imageView = ((EventViewHolder) holder).image;
            if (imageView != null) {
                Glide.with(context).clear(imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return events == null ? 0 : events.size();
    }

    /**
     * Looks up the views shared by both layouts; any of them is null if the inflated layout lacks
     * that id.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {
        SelectableRoundedImageView image;
        RelativeLayout rootLayout;

        TextView nameView;


        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_playback_event_view);
            rootLayout = itemView.findViewById(R.id.rel_playback_event_view);
            nameView = itemView.findViewById(R.id.tv_playback_event_view_name);
        }
    }

    class EventViewHolder extends BaseViewHolder {
        RelativeLayout layout;
        TextView timeView;
        TextView totalTimeView;

        EventViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.tv_playback_event_view_time);
            totalTimeView = itemView.findViewById(R.id.tv_playback_event_view_time_total);
        }
    }


    /**
     * Builds a minutes-and-seconds text with ' for minutes and '' for seconds, leaving out zero
     * parts; for example 125 gives "2'5''" and 60 gives "1'".
     */
    private String formatDuration(int durationInSeconds) {
        StringBuffer stringBuffer = new StringBuffer();
        int totalmin = durationInSeconds / 60;
        // The % 3600 step does not change the result, since any number mod 3600 mod 60 equals that
        // number mod 60.
        int sec = durationInSeconds % 3600 % 60;
        if (totalmin > 0) {
            stringBuffer.append(totalmin).append("'");
        }
        if (sec > 0) {
            stringBuffer.append(sec).append("''");
        }
        return stringBuffer.toString();
    }

}
