/*
 * Binds a list of similarity entries into rows. Each row shows a name, a read-only bar on a 0–100
 * scale and the same value as percentage text. A tap on a row that carries a wikipedia link opens
 * that link with an ACTION_VIEW intent; rows without a link ignore the tap and hide the name
 * drawable. setList swaps in a new list and rebinds every row, and a null list yields zero rows.
 */
package com.tg.message.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.data.http.entity.SimilarityBean;
import com.tg.message.R;
import com.widget.RangeSeekBar;

import java.math.BigDecimal;
import java.util.List;

public class AISimilarityAdapter extends RecyclerView.Adapter<AISimilarityAdapter.ViewHolder> {

    private final Context context;

    /**
     * 读写的数据列表
     */
    private List<SimilarityBean> list;

    public AISimilarityAdapter(List<SimilarityBean> list, Context context) {
        this.context = context;
        this.list = list;
    }

    /**
     * 跳转维基百科
     */
    private void openWikipedia(SimilarityBean data, View v) {
        // An empty or missing link makes the tap do nothing, which matches the hidden name
        // drawable set in onBindViewHolder.
        if (!StringUtils.isEmpty(data.getWikipedia())) {
            Uri uri = Uri.parse(data.getWikipedia());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

    /**
     * Everything is rebound because the whole list reference is replaced and there is no finer
     * change information.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setList(List<SimilarityBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SimilarityBean data = list.get(position);
        holder.item.setName(data.getName());
        // Range and enabled state are reset on every bind because recycled holders may have been
        // bound before.
        holder.rangeSeekBar.setRange(0, 100);
        // Disabled so the bar only displays the value and the user cannot drag it.
        holder.rangeSeekBar.setEnabled(false);
        // Progress is treated as a fraction and scaled by 100, for example 0.875 becomes 87.5 on
        // the bar.
        final BigDecimal progress = new BigDecimal(data.getProgress());
        final BigDecimal hundred = new BigDecimal(100);
        holder.rangeSeekBar.setProgress(progress.multiply(hundred).floatValue());
        // Float concatenation always keeps a decimal part, so 0.875 shows "87.5%" and 1 shows
        // "100.0%".
        holder.item.setContent(progress.multiply(hundred).floatValue() + "%");
        holder.item.showNameDrawable(!StringUtils.isEmpty(data.getWikipedia()));
        // The listener is set again on every bind so a recycled row opens the link of the item it
        // now shows.
        holder.itemView.setOnClickListener(v -> openWikipedia(data, v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.seekbar, parent, false);
        return new ViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return list == null ? 0 : list.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder {
        public SettingItemTextView item;
        public RangeSeekBar rangeSeekBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.setting_text);
            rangeSeekBar = itemView.findViewById(R.id.sb_single);
        }
    }
}
