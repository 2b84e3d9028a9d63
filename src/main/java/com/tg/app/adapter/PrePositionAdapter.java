/*
 * The grid of a camera's preset points: one cell per point (its snapshot and name) and a last cell
 * that adds a point. Tapping a point turns the camera to it; in edit mode taps select points for
 * deletion instead. Snapshots are kept in memory under the adapter's tag until the screen drops them.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.bean.DevicePresetPoints_;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCommands;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrePositionAdapter extends RecyclerView.Adapter<PrePositionAdapter.ViewHolder> {
    /**
     * Also the default key of the snapshot cache, through getTag.
     */
    private static final String LOG_TAG = "PrePositionAdapter";

    /** New points take the lowest free number instead of list size + 1. */
    public static final String MODE_SWITCH = "mode_switch";

    /**
     * The same listener type serves CruiseItemAdapter, whose more icon calls click with a track
     * position.
     */
    public interface PrePositionListener {
        /** The add cell was tapped. */
        void click(int position);

        /** The selection of the edit mode changed. */
        void updateDelStatus();
    }

    protected final Context context;
    protected final PrePositionListener listener;
    /**
     * The adapter's own copy, filled by setData and addData.
     */
    protected final List<DevicePresetPoints> prePositions = new ArrayList<>();
    /**
     * Points picked in edit mode. Only setData and clearSelectedPresetPoints empty it; leaving
     * edit mode does not.
     */
    protected final List<DevicePresetPoints> selectedPresetPoints = new ArrayList<>();
    protected boolean editEnable = false;
    /**
     * Null or disconnected means point taps move nothing.
     */
    protected Camera camera;

    public PrePositionAdapter(Context context, PrePositionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Key of the snapshot cache in the application's global objects. */
    protected String getTag() {
        return LOG_TAG;
    }

    /**
     * Creates the map on first use and stores it in the application's global objects, so snapshots
     * outlive this adapter. A stored value that is not a Map is replaced by a new empty map. A
     * subclass that overrides getTag gets a cache of its own.
     */
    @SuppressWarnings("unchecked")
    private Map<Integer, Bitmap> images() {
        Object o = TGApplicationBase.getInstance().getGlobalObject(getTag());
        if (!(o instanceof Map)) {
            o = new HashMap<Integer, Bitmap>();
            TGApplicationBase.getInstance().putGlobalObject(getTag(), o);
        }
        return (Map<Integer, Bitmap>) o;
    }

    /** Shows the points last saved for the device. */
    public void setData(String uuid) {
        // Reads the stored points whose uuid matches, then shows them through setData(list).
        List<DevicePresetPoints> saved = ObjectBoxUtil.getDevicePresetPoints().query()
                .equal(DevicePresetPoints_.uuid, uuid).build().find();
        setData(saved);
    }

    public void setData(List<DevicePresetPoints> list) {
        // A null list leaves the grid with only the add cell.
        prePositions.clear();
        if (list != null) {
            prePositions.addAll(list);
        }
        // The selection is cleared because old selected points may not be in the new list.
        selectedPresetPoints.clear();
        notifyDataSetChanged();
    }

    public void addData(DevicePresetPoints point) {
        // Nothing is notified here, so the caller notifies after adding.
        prePositions.add(point);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    public List<DevicePresetPoints> getPrePositions() {
        // Returns the live list, not a copy.
        return prePositions;
    }

    public List<DevicePresetPoints> getSelectedPresetPoints() {
        return selectedPresetPoints;
    }

    public void clearSelectedPresetPoints() {
        selectedPresetPoints.clear();
        notifyDataSetChanged();
    }

    public void setEditEnable(boolean enable) {
        editEnable = enable;
        // The item count changes by one and the highlights depend on the mode, so every cell is
        // redrawn.
        notifyDataSetChanged();
    }

    public boolean isEditEnable() {
        return editEnable;
    }

    public String getMode() {
        // Always returns MODE_SWITCH.
        return MODE_SWITCH;
    }

    /** The lowest point number from 1 up that no point uses. */
    public int getNewNum() {
        // Each time a number is found in use, the scan starts over with the next number. For
        // example, with points 1, 2 and 4: 1 is used, then 2 is used, then 3 is free, so 3 is
        // returned; with no points 1 is returned.
        int num = 1;
        boolean used = true;
        while (used) {
            used = false;
            for (DevicePresetPoints p : prePositions) {
                if (p.num == num) {
                    used = true;
                    num++;
                    break;
                }
            }
        }
        return num;
    }

    public void saveImage(Bitmap bitmap, DevicePresetPoints point) {
        // A null bitmap or point is ignored. The bitmap replaces any older one stored under the
        // same number, and no cell is redrawn here.
        if (bitmap != null && point != null) {
            images().put(point.num, bitmap);
        }
    }

    /** Turns the camera to the point's saved position. */
    protected void gotoPresetPoint(DevicePresetPoints point) {
        if (camera == null || !camera.isConnected()) {
            return;
        }
        // A point without pos is sent on channel 0.
        int channel = point.pos != null ? point.pos.channel : 0;
        TGLog.i(LOG_TAG, "goto preset " + point.num);
        camera.sendIOCtrl(CameraCommands.TCI_CMD_SET_PTZ_POS_REQ,
                AVIOCTRLDEFs.Tcis_SetPtzPosReq.parseContent(channel, point.x, point.z, point.y, point.flags));
    }

    /**
     * For example, 3 points give 4 cells outside edit mode and 3 in it; any position at or past
     * the list size is the add cell.
     */
    @Override
    public int getItemCount() {
        // the add cell is hidden while editing
        return prePositions.size() + (editEnable ? 0 : 1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(Color.DKGRAY);
        // The image height of 160 is in raw pixels.
        cell.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 160));
        TextView name = new TextView(parent.getContext());
        name.setGravity(Gravity.CENTER);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // RecyclerView.LayoutParams are set so the cell is full width and as tall as its content.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell, image, name);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The add cell clears the bitmap and the selection, because a recycled point cell would
        // otherwise keep its snapshot and highlight.
        if (position >= prePositions.size()) {
            holder.image.setImageBitmap(null);
            holder.name.setText("+");
            holder.itemView.setSelected(false);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    // The position passed equals the number of points.
                    listener.click(holder.getBindingAdapterPosition());
                }
            });
            return;
        }
        DevicePresetPoints point = prePositions.get(position);
        // A point with no stored snapshot gets a null bitmap, which also clears a recycled image.
        holder.image.setImageBitmap(images().get(point.num));
        holder.name.setText(point.name);
        // The highlight shows only in edit mode; contains matches points by equals.
        holder.itemView.setSelected(editEnable && selectedPresetPoints.contains(point));
        // The lambda captures the point itself rather than the position.
        holder.itemView.setOnClickListener(v -> onPointClick(point));
    }

    private void onPointClick(DevicePresetPoints point) {
        if (editEnable) {
            // remove returns false when the point was not selected, so a tap toggles it.
            if (!selectedPresetPoints.remove(point)) {
                selectedPresetPoints.add(point);
            }
            // Every cell is redrawn, then the listener updates the delete controls.
            notifyDataSetChanged();
            if (listener != null) {
                listener.updateDelStatus();
            }
        } else {
            gotoPresetPoint(point);
        }
    }

    /**
     * Holds the views built in onCreateViewHolder directly, because those views carry no ids to
     * look up.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(@NonNull android.view.View itemView, ImageView image, TextView name) {
            super(itemView);
            this.image = image;
            this.name = name;
        }
    }
}
