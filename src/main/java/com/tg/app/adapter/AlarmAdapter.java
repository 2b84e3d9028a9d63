/*
 * Binds a device's alarm sounds (DeviceBellBean) to rows and forwards row taps, by position, to an
 * OnAlarmClickListener. setCheckID stores the id of the chosen sound and redraws all rows, so the
 * tick moves to the row whose id matches. Each listener call passes the holder's adapter position
 * at tap time, not the position it was bound at.
 */
package com.tg.app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tg.app.R;
import com.tg.app.databinding.LayoutAlarmItemBinding;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.List;

/**
 * The alarm sounds of a device: each row shows the sound's name, a play button, a tick on the
 * chosen one, and for a recorded (custom) sound a delete button.
 */
public class AlarmAdapter extends RecyclerView.Adapter<AlarmAdapter.ViewHolder> {

    /**
     * Each method receives the adapter position of the tapped row, which is
     * RecyclerView.NO_POSITION (-1) while the row is being removed or rebound.
     */
    public interface OnAlarmClickListener {
        void onItemCheck(int position);

        void onItemDel(int position);

        void onItemPlayClick(int position);
    }

    private List<DeviceBellBean> list;
    /**
     * Id of the chosen sound; it is null until setCheckID is called, so until then no row with an
     * id shows the tick.
     */
    private String checkId;
    private OnAlarmClickListener listener;

    public AlarmAdapter(List<DeviceBellBean> list, String from) {
        this.list = list;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCheckID(String checkId) {
        this.checkId = checkId;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDeviceBellBeanList(List<DeviceBellBean> list) {
        this.list = list;
    }

    public void setOnAlarmClickListener(OnAlarmClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutAlarmItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceBellBean bean = list.get(position);
        // The description is shown when it is present, and the name otherwise.
        holder.binding.tvAlarmItemTitle.setText(TextUtils.isEmpty(bean.getDescription()) ? bean.getName() : bean.getDescription());
        // INVISIBLE keeps the tick's space in the row even when it is not shown.
        holder.binding.ivAlarmItemCheck.setVisibility(TextUtils.equals(bean.getId(), checkId) ? View.VISIBLE : View.INVISIBLE);
        // recorded sounds carry a negative id; the device's current tone listed under its text has no file
        boolean custom = bean.getId().startsWith("-")
                && !ResourcesUtil.getString(R.string.txt_current_voice).equals(bean.getName());
        // GONE removes the delete button and its space on sounds that are not custom.
        holder.binding.btnAlertSoundCustom.setVisibility(custom ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind, replacing those of the item the row showed
        // before.
        holder.binding.getRoot().setOnClickListener(v -> {
            if (listener != null) listener.onItemCheck(holder.getBindingAdapterPosition());
        });
        holder.binding.ivAlarmItemPlay.setOnClickListener(v -> {
            if (listener != null) listener.onItemPlayClick(holder.getBindingAdapterPosition());
        });
        holder.binding.btnAlertSoundCustom.setOnClickListener(v -> {
            if (listener != null) listener.onItemDel(holder.getBindingAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LayoutAlarmItemBinding binding;

        ViewHolder(LayoutAlarmItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
