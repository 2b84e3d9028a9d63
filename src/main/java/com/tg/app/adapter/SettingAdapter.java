package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;

import java.util.List;

/**
 * Single-choice settings list: one row per SettingData, the row whose flag is 1 carries the check
 * icon. The adapter holds the caller's list, so the caller may change it and call
 * notifyDataSetChanged.
 */
public class SettingAdapter extends BaseAdapter {

    private final List<SettingData> list;
    private final Context context;
    private int iconImageResource = com.tg.app.R.drawable.ic_arrow_check;
    private boolean checkButton = true;
    // When false the first row is the list's lead choice and its name is drawn bold.
    private boolean firstNormal = false;
    private boolean customText = false;
    private float itemTextSize = 16;
    private float markTextSize = 12;

    public SettingAdapter(List<SettingData> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /** Marks row index as the chosen one (flag 1) and every other row 0; -1 clears all. */
    public void setFlag(int index) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setFlag(i == index ? 1 : 0);
        }
    }

    /** The index of the first row with flag 1, or -1 when none is chosen. */
    public int getSelectPosition() {
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getFlag() == 1) {
                return i;
            }
        }
        return -1;
    }

    public void setIconImageResource(int resId) {
        this.iconImageResource = resId;
        notifyDataSetChanged();
    }

    /** false hides the check icon of every row. */
    public void setCheckButton(boolean checkButton) {
        this.checkButton = checkButton;
    }

    public void setFirstNormal(boolean firstNormal) {
        this.firstNormal = firstNormal;
    }

    /** true applies the item and mark text sizes (sp) set below instead of the layout's. */
    public void setCustomText(boolean customText) {
        this.customText = customText;
    }

    public void setItemTextSize(float sp) {
        this.itemTextSize = sp;
    }

    public void setMarkTextSize(float sp) {
        this.markTextSize = sp;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public SettingData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(com.module.commonui.R.layout.settings_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(com.module.commonui.R.id.item_resolution);
            holder.mark = convertView.findViewById(com.module.commonui.R.id.settings_item_mark);
            holder.check = convertView.findViewById(com.module.commonui.R.id.imageButton2);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SettingData data = list.get(position);
        holder.name.setText(data.getName());
        holder.name.setTypeface(null, position == 0 && !firstNormal ? Typeface.BOLD : Typeface.NORMAL);
        if (TextUtils.isEmpty(data.getSubName())) {
            holder.mark.setVisibility(View.GONE);
        } else {
            holder.mark.setVisibility(View.VISIBLE);
            holder.mark.setText(data.getSubName());
        }
        if (customText) {
            holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
            holder.mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, markTextSize);
        }
        holder.check.setImageResource(iconImageResource);
        holder.check.setVisibility(checkButton && data.getFlag() == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView mark;
        ImageView check;
    }
}
