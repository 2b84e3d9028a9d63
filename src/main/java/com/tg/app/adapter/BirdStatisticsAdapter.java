/*
 * Builds each row in code as a horizontal LinearLayout holding a weighted name TextView and a gray
 * progress TextView. The two views are kept in a ViewHolder stored as the row's tag, so a recycled
 * row skips the building. getView fills both texts from the SimilarityBean at that position and
 * picks the name colour, and dp turns the padding sizes into pixels.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tg.data.http.entity.SimilarityBean;

import java.util.List;

/**
 * Rows of the bird statistics list: the bird's name and how often it was seen. The list is the
 * screen's own, filled by it; rows with a wikipedia link are shown in the link colour.
 */
public class BirdStatisticsAdapter extends BaseAdapter {
    private final List<SimilarityBean> list;
    private final Context context;

    public BirdStatisticsAdapter(List<SimilarityBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public SimilarityBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is built only when the list has no recycled view to hand back.
        if (convertView == null) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = dp(16);
            row.setPadding(pad, dp(12), pad, dp(12));
            holder = new ViewHolder();
            holder.name = new TextView(context);
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // Width 0 with weight 1 gives the name all the space the progress text leaves, since
            // that text only wraps its content.
            row.addView(holder.name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.progress = new TextView(context);
            holder.progress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            holder.progress.setTextColor(Color.GRAY);
            row.addView(holder.progress, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag carries the holder, and the else branch reads it back from recycled rows.
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SimilarityBean bean = getItem(position);
        // A null bean or null progress sets empty text rather than skipping, so a recycled row
        // never keeps the previous row's values.
        holder.name.setText(bean == null ? "" : bean.getName());
        holder.progress.setText(bean == null || bean.getProgress() == null ? "" : bean.getProgress());
        // A blank wikipedia string counts as no link; for example "" gives DKGRAY.
        boolean hasLink = bean != null && bean.getWikipedia() != null && !bean.getWikipedia().isEmpty();
        // The colour is set in both cases for the same recycling reason.
        holder.name.setTextColor(hasLink ? Color.parseColor("#1E88E5") : Color.DKGRAY);
        return convertView;
    }

    private int dp(int v) {
        // The value is scaled by the screen density; for example dp(16) at density 2 gives 32 px,
        // and the cast truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        TextView name;
        TextView progress;
    }
}
