/*
 * Lists filter entries by name and marks the checked ones through isChecked, which the
 * multi-choice subclass overrides. A tap does not change the selection here. It only passes the
 * tapped position and the current filterType to the listener, which must update selectIndex (or
 * the subclass's list) and notify the adapter for the marks to move.
 */
package com.tg.message.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.message.R;
import com.welveto.custom.base.MessageFilterBean;

import java.util.List;

/**
 * The drop-down of the message filter: one choice at a time (the devices). The filter type tells
 * the click listener which drop-down was tapped (1 devices, 2 event types).
 */
public class MessageFilterAdapter extends RecyclerView.Adapter<MessageFilterAdapter.ViewHolder> {

    public interface OnFilterClickListener {
        void onClick(int position, int type);
    }

    protected final List<MessageFilterBean> items;
    /**
     * Starts at 0, so the first entry shows as chosen until setSelectIndex is called.
     */
    protected int selectIndex = 0;
    /**
     * Stays 0 until setFilterType is called, and the listener then receives 0 as the type.
     */
    private int filterType;
    private OnFilterClickListener clickListener;

    public MessageFilterAdapter(List<MessageFilterBean> items) {
        this.items = items;
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setClickListener(OnFilterClickListener listener) {
        this.clickListener = listener;
    }

    /** The entry at a position, or null outside the list. */
    public MessageFilterBean getItemById(int position) {
        // Bounds are checked, so a stale or negative position gives null instead of an exception.
        return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Whether the entry at a position is shown as chosen. */
    protected boolean isChecked(int position) {
        return position == selectIndex;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.homemsg_item_message_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageFilterBean bean = items.get(position);
        holder.name.setText(bean.name);
        boolean checked = isChecked(position);
        holder.name.setSelected(checked);
        // Selected state, background and text colour are all set on every bind, so a recycled row
        // never keeps another entry's check.
        holder.name.setBackgroundResource(checked ? R.drawable.homemsg_filter_checked_bg : R.drawable.homemsg_filter_bg);
        holder.name.setTextColor(holder.name.getResources().getColor(checked ? R.color.global_customize_main_color
                : R.color.global_customize_fixed_color_black));
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            // A tap on a row being removed, or one made with no listener set, does nothing.
            if (pos != RecyclerView.NO_POSITION && clickListener != null) {
                clickListener.onClick(pos, filterType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is shown as no entries.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_message_filter_name);
        }
    }
}
