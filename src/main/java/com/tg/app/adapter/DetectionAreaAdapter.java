/*
 * Backs a list of 25 plain Views used as grid cells, each coloured from a shared HashMap keyed by
 * cell index. A tap flips that cell's entry, redraws only that cell and then calls the optional
 * outer click listener, so the caller reads the new state through getAreaList. The map is the
 * caller's own and is held by reference.
 */
package com.tg.app.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * The 5 x 5 grid of detection cells laid over the live picture. A cell (index row * 5 + column)
 * is selected when the map holds true for it; a tap flips it in the map.
 */
public class DetectionAreaAdapter extends RecyclerView.Adapter<DetectionAreaAdapter.Holder> {
    /**
     * The cell count is fixed and does not depend on the map's size; missing keys count as
     * unselected.
     */
    private static final int CELLS = 25;
    private final HashMap<Integer, Boolean> areaList;
    private View.OnClickListener onClickListener;

    public DetectionAreaAdapter(HashMap<Integer, Boolean> areaList) {
        this.areaList = areaList;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, Boolean> getAreaList() {
        return areaList;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cell = new View(parent.getContext());
        // Each cell is a fifth of the parent's current height, so five rows fill it.
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / 5));
        return new Holder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // An absent or null entry counts as false.
        boolean selected = Boolean.TRUE.equals(areaList.get(position));
        // Selected cells are drawn translucent blue, the others transparent.
        holder.itemView.setBackgroundColor(selected ? 0x663675DB : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getBindingAdapterPosition();
            // An absent entry becomes true; for example, absent gives true and true gives false.
            areaList.put(index, !Boolean.TRUE.equals(areaList.get(index)));
            notifyItemChanged(index);
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return CELLS;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        Holder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
