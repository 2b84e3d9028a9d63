/*
 * Builds each timer row in code rather than from a layout: a check box, a two-line text column and
 * a switch, kept in a Holder on the row's tag for reuse. getView fills the texts from a
 * TimeActionBean. It then shows either the switch or the check box, as deleteMode says, and sends
 * their changes and row clicks, with the row's position, to one OnTimeActionCheckedChangeListener.
 * setDeleteMode redraws every row so the swap shows at once.
 */
package com.tg.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tg.app.R;
import com.tg.data.http.entity.TimeActionBean;

import java.text.DateFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the light timer list: the time span, the repeat days and what the timer does, with a
 * switch for its state. In delete mode the switch gives way to a check box bound to oldState
 * (1 = marked for deletion).
 */
public class TimeActionAdapter extends BaseAdapter {

    /**
     * Gets the row's position and the box's new value when a delete check box changes, whether it
     * was tapped or toggled by a row click.
     */
    public interface OnTimeActionCheckedChangeListener {
        void onCheckImageClick(int position, boolean isCheck);

        /**
         * Gets the position and the switch's new value; the adapter writes nothing back to the
         * bean, so the listener owns any change to state.
         */
        void onCheckedChanged(int position, boolean isChecked);

        /**
         * Called for a row click only outside delete mode.
         */
        void onItemClick(int position);
    }

    private final List<TimeActionBean> list;
    private final Context context;
    private OnTimeActionCheckedChangeListener listener;
    private boolean deleteMode;

    public TimeActionAdapter(List<TimeActionBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setOnCheckedChangeListener(OnTimeActionCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public TimeActionBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // dp turns density-independent units into pixels, so the padding scales with the
            // screen; at density 2.0 the 16 dp sides become 32 px.
            int pad = dp(16);
            row.setPadding(pad, dp(12), pad, dp(12));
            holder.check = new CheckBox(context);
            row.addView(holder.check);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            holder.time = new TextView(context);
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            holder.time.setTextColor(Color.BLACK);
            texts.addView(holder.time);
            holder.detail = new TextView(context);
            holder.detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            holder.detail.setTextColor(Color.GRAY);
            texts.addView(holder.detail);
            // A width of 0 with weight 1 lets the text column take all the width left between the
            // check box and the switch.
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            holder.state = new Switch(context);
            row.addView(holder.state);
            row.setTag(holder);
            convertView = row;
        } else {
            holder = (Holder) convertView.getTag();
        }
        TimeActionBean bean = getItem(position);
        holder.time.setText(formatTime(bean.from) + " - " + formatTime(bean.to));
        // Any nonzero action reads as turn on; only 0 means turn off.
        String action = context.getString(bean.action != 0 ? R.string.time_action_turn_on : R.string.time_action_turn_off);
        holder.detail.setText(formatRepeat(bean.repeat) + "  " + action);

        // Listeners are cleared before the views are set, so recycled rows report nothing.
        holder.state.setOnCheckedChangeListener(null);
        holder.check.setOnCheckedChangeListener(null);
        holder.state.setChecked(bean.state == 1);
        holder.check.setChecked(bean.oldState == 1);
        // Exactly one of the two controls shows: the switch normally, the check box in delete
        // mode.
        holder.state.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
        holder.check.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        // The listeners are set again on each bind, so the captured position is that of the row
        // now shown, not of the row this view held before.
        holder.state.setOnCheckedChangeListener((b, checked) -> {
            if (listener != null) listener.onCheckedChanged(position, checked);
        });
        holder.check.setOnCheckedChangeListener((b, checked) -> {
            if (listener != null) listener.onCheckImageClick(position, checked);
        });
        convertView.setOnClickListener(v -> {
            if (deleteMode) {
                // toggle fires the check box listener set above, so a row tap in delete mode
                // reaches onCheckImageClick just as tapping the box does.
                holder.check.toggle();
            } else if (listener != null) {
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    static String formatTime(TimeActionBean.Time t) {
        // Locale.US keeps the digits ASCII; hour 7 and minute 5 give "07:05".
        return String.format(Locale.US, "%02d:%02d", t.hour, t.minute);
    }

    /** repeat is a day mask, bit 0 Sunday to bit 6 Saturday; 0 runs once. */
    private String formatRepeat(int repeat) {
        // Only the low seven bits count, so higher bits never change the text.
        int days = repeat & 0x7f;
        if (days == 0) {
            return context.getString(R.string.time_action_once);
        }
        if (days == 0x7f) {
            return context.getString(R.string.time_action_every_day);
        }
        // The day names come from the default locale, so they follow the phone's language; repeat
        // 0x41 sets bits 0 and 6 and yields "Sun Sat" in English.
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((days & (1 << i)) != 0) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(names[i + 1]); // Calendar.SUNDAY == 1
            }
        }
        return sb.toString();
    }

    private int dp(int v) {
        // The int cast rounds down; 12 dp at density 1.5 gives 18 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
    }

    private static class Holder {
        CheckBox check;
        TextView time;
        TextView detail;
        Switch state;
    }
}
