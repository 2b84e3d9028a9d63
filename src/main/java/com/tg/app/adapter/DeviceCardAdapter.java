/*
 * The device list in card mode: the rows of DeviceListAdapter, each filling a whole page of the
 * horizontal list (or of the ViewPager2 that shows the same adapter), so one swipe moves one card.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.data.bean.DeviceItem;

import java.util.List;

public class DeviceCardAdapter extends DeviceListAdapter {

    public DeviceCardAdapter(Context context, List<DeviceItem> mList) {
        super(context, mList);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        fillPage(holder.itemView);
        return holder;
    }

    /**
     * The list adapter puts rows back to wrap-content height when it recycles them, and ViewPager2
     * accepts only pages that match its size, so the size is set again on every attach.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        fillPage(holder.itemView);
    }

    private static void fillPage(View itemView) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
