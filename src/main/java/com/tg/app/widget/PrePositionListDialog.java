/*
 * Builds and shows a small action sheet for one preset or cruise entry, with texts chosen by a
 * mode code. builder must be called before show, because builder creates the dialog. The second
 * and third rows both report back through one listener with the stored position and mode, and the
 * cancel row only closes the sheet.
 */
package com.tg.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tg.app.R;
import com.tg.appcommon.android.CruiseBottomDialog;
import com.tg.appcommon.android.ResourcesUtil;

/**
 * 预置点列表弹框
 *
 */
public class PrePositionListDialog {

    /**
     * Mode that selects the lamp layout and skips the numbered title.
     */
    public static final int MODE_LAMP = 999;
    private final Context context;
    private Dialog dialog;
    private TextView firstItemView, secondItemView, thirdItemView;
    private int mode;
    /**
     * Stays -1 until builder sets it; the title shows position plus one.
     */
    private int position = -1;
    private PrePositionListDialogListener listener;

    public PrePositionListDialog(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public PrePositionListDialog builder(int position, int mode) {
        this.mode = mode;
        this.position = position;
        int layoutId = R.layout.dialog_pre_position_list;
        if (mode == MODE_LAMP) {
            layoutId = R.layout.dialog_pre_position_lamp;
        }
        View layout = LayoutInflater.from(context).inflate(layoutId, null);
        firstItemView = layout.findViewById(R.id.tv1);
        secondItemView = layout.findViewById(R.id.tv2);
        thirdItemView = layout.findViewById(R.id.tv3);
        //统一处理巡航预置点/切换点/镜头设置 弹窗的 点击
        if (mode == 3) {
            firstItemView.setText(R.string.stop_cruise);
            secondItemView.setVisibility(View.GONE);
            thirdItemView.setText(R.string.txt_stop);
        } else if (mode == 4) {
            secondItemView.setVisibility(View.GONE);
            firstItemView.setText(R.string.switch_cruise);
            thirdItemView.setText(R.string.txt_switch);
        } else if (mode != MODE_LAMP) {
            String string = ResourcesUtil.getString(R.string.pre_position_setting);
            String value = String.format(string, position + 1);
            firstItemView.setText(value);
        }

        // Mode 0 hides the second row; mode 2 turns the third row into a red removal item.
        if (mode == 0) {
            secondItemView.setVisibility(View.GONE);
            thirdItemView.setText(R.string.pre_position_setting_pos);
        } else if (mode == 2) {
            //移除预置点位 红色提示
            thirdItemView.setText(R.string.remove_pre_position_setting_pos);
            int color = ResourcesUtil.getResources().getColor(R.color.lock_dell_no_call_color);
            thirdItemView.setTextColor(color);
        }

        // Both rows send the same position and mode, so a listener tells them apart by the view it
        // receives.
        secondItemView.setOnClickListener(this::onSecondItemClick);
        thirdItemView.setOnClickListener(this::onThirdItemClick);
        if (mode == MODE_LAMP) {
            dialog = new Dialog(context, R.style.alert_dialog);
        } else {
            dialog = new CruiseBottomDialog(this.context, R.style.alert_dialog);
        }

        dialog.setContentView(layout);
        //取消
        TextView itemView = layout.findViewById(R.id.tv4);
        itemView.setOnClickListener(this::onCancelClick);
        //获取dialog 的背景布局 设置宽度为屏幕的0.8
        LinearLayout lLayout_bg = (LinearLayout) layout.findViewById(R.id.lLayout_bg);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Sheet width is 80% of the screen width, for example 1080 px gives 864 px; the height
        // wraps its content.
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams((int) ((double) displayMetrics.widthPixels * 0.8), FrameLayout.LayoutParams.WRAP_CONTENT);
        lLayout_bg.setLayoutParams(layoutParams1);
        return this;
    }

    private void onSecondItemClick(View view) {
        // With no listener set, the row only closes the dialog.
        if (listener != null) {
            listener.onClick(view, position, mode);
        }
        dialog.dismiss();
    }

    private void onThirdItemClick(View view) {
        if (listener != null) {
            listener.onClick(view, position, mode);
        }
        dialog.dismiss();
    }

    public void show() {
        // Nothing is shown while the host Activity is finishing.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
    }

    public void setListener(PrePositionListDialogListener listener) {
        this.listener = listener;
    }

    public interface PrePositionListDialogListener {
        void onClick(View view, int position, int mode);
    }
}
