/*
 * Binds a list of Wi-Fi ScanResult entries to the platform's one-line list rows, showing each
 * entry's SSID in the row's text1 view. onCreateViewHolder inflates the row, and onBindViewHolder
 * fills it and sets a click listener that reports the holder's position at click time to the
 * OnItemClickListener.
 */
package com.tg.app.adapter;

import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The camera hotspots a Wi-Fi scan found, one row per SSID. A tap reports the row's position; the
 * caller's list is shown as it changes.
 */
public class ApDeviceAdapter extends RecyclerView.Adapter<ApDeviceAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Held by reference, not copied, so the owner changes it and then notifies the adapter for the
     * rows to update.
     */
    private final List<ScanResult> results;
    private final OnItemClickListener listener;

    public ApDeviceAdapter(List<ScanResult> results, OnItemClickListener listener) {
        this.results = results;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(results.get(position).SSID);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not when it was bound, so inserts or
            // removals since binding are reported correctly; NO_POSITION, for a row being removed,
            // is dropped.
            int index = holder.getBindingAdapterPosition();
            if (listener != null && index != RecyclerView.NO_POSITION) {
                listener.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return results == null ? 0 : results.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
