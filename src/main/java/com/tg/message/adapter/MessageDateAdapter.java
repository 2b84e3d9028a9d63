/*
 * Shows a horizontal list of days from a WheelData list and keeps one selected position. Each row
 * is coloured by whether its day is selected, choosable (status not 0) or neither. A tap on a
 * choosable, unselected day first asks the listener's canScrolled, then moves the selection,
 * redraws every row and reports the new position. The adapter keeps the caller's list without
 * copying it, so the caller must notify the adapter when that list changes.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.databinding.LayoutPlaybackDateItemBinding;
import com.tg.data.http.entity.WheelData;
import com.tg.message.R;

import java.util.List;

/**
 * The strip of days (oldest first, today last) above an event or recording list. A day with
 * status 0 cannot be chosen (no records or no service for it). Tapping another day selects it and
 * tells the listener its position.
 */
public class MessageDateAdapter extends RecyclerView.Adapter<MessageDateAdapter.ViewHolder> {

    public interface OnDateItemListener {
        void onClick(int position);

        /** False while the list behind the strip may not change day (for example while it scrolls). */
        default boolean canScrolled() {
            return true;
        }
    }

    private final List<WheelData> dates;
    /** Each day fills an even share of the strip's width (message screens) instead of a fixed width. */
    private final boolean fillWidth;
    /** Whether the day's record dot is shown under the date. */
    private final boolean showDot;
    /**
     * -1 matches no position, so every row draws unselected until setSelectedDay or a tap sets a
     * day.
     */
    private int selectedDay = -1;
    private OnDateItemListener listener;

    public MessageDateAdapter(List<WheelData> dates) {
        this(dates, false, true);
    }

    public MessageDateAdapter(List<WheelData> dates, boolean fillWidth) {
        this(dates, fillWidth, false);
    }

    public MessageDateAdapter(List<WheelData> dates, boolean fillWidth, boolean showDot) {
        this.dates = dates;
        this.fillWidth = fillWidth;
        this.showDot = showDot;
    }

    public void setSelectedDay(int position) {
        this.selectedDay = position;
    }

    public int getSelectedDay() {
        return selectedDay;
    }

    public void setOnDateItemListener(OnDateItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutPlaybackDateItemBinding binding = LayoutPlaybackDateItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        // The parent has a width only after layout; while its width is 0, the item keeps its
        // layout's own width.
        if (fillWidth && parent.getWidth() > 0) {
            ViewGroup.LayoutParams params = binding.getRoot().getLayoutParams();
            // Seven days share the width: a 700-pixel strip gives each day 100 pixels.
            params.width = parent.getWidth() / 7;
            binding.getRoot().setLayoutParams(params);
        }
        return new ViewHolder(binding);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WheelData data = dates.get(position);
        LayoutPlaybackDateItemBinding b = holder.binding;
        b.tvPlaybackDateDay.setText(day(data.date));
        b.tvPlaybackDateWeek.setText(data.week);
        boolean selected = position == selectedDay;
        boolean enabled = data.status != 0;
        b.llPlaybackDateItemBg.setSelected(selected);
        // Resource 0 clears the background, so a recycled row does not keep the highlight of a day
        // it showed before.
        b.llPlaybackDateItemBg.setBackgroundResource(selected ? R.drawable.homemsg_date_selected_bg : 0);
        int color = b.getRoot().getResources().getColor(selected ? R.color.white
                : enabled ? R.color.global_customize_fixed_color_black : R.color.homemsg_date_disabled);
        b.tvPlaybackDateDay.setTextColor(color);
        b.tvPlaybackDateWeek.setTextColor(color);
        // INVISIBLE rather than GONE keeps the dot's space in the layout whether or not the dot
        // shows.
        b.playbackDateDot.setVisibility(showDot && enabled && !selected ? View.VISIBLE : View.INVISIBLE);
        b.getRoot().setOnClickListener(v -> {
            // The position is read at tap time, since rows may have moved after this bind.
            int pos = holder.getBindingAdapterPosition();
            // Taps on a stale row, on the day already selected, or on a day with status 0 are
            // ignored.
            if (pos == RecyclerView.NO_POSITION || pos == selectedDay || dates.get(pos).status == 0) {
                return;
            }
            // The listener can veto the change, and the selection then stays as it was.
            if (listener != null && !listener.canScrolled()) {
                return;
            }
            selectedDay = pos;
            // A full refresh redraws both the old and the new selected rows before the listener
            // hears of the change.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onClick(pos);
            }
        });
    }

    /** "2026-12-16" shows as "16". */
    static String day(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        int dash = date.lastIndexOf('-');
        // A date with no dash comes back whole: "16" stays "16".
        return dash >= 0 ? date.substring(dash + 1) : date;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dates == null ? 0 : dates.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LayoutPlaybackDateItemBinding binding;

        ViewHolder(LayoutPlaybackDateItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
