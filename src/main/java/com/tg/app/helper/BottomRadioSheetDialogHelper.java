/*
 * Shows a radio-button bottom sheet with four sensitivity levels, listed from high to close, and
 * preselects the row that matches the current level. Dismiss and click events are passed on to
 * callbacks that may be null.
 */
package com.tg.app.helper;

import android.content.Context;
import android.content.DialogInterface;

import com.welveto.custom.R;
import com.tg.app.widget.BottomRadioButtonSheetListDialog;
import com.tg.appcommon.android.TGLog;

import java.util.ArrayList;
import java.util.List;

public class BottomRadioSheetDialogHelper {


    private static final String TAG = "BottomRadioSheetDialogHelper";

    public static void showCollisionSensingSettings(Context context, int level, final DialogInterface.OnDismissListener onDismissListener, final BottomRadioButtonSheetListDialog.BottomSheetClickListener listener, String title) {

        TGLog.i(TAG, "[showCollisionSensingSettings] current sensitivityLevel = " + level);
        BottomRadioButtonSheetListDialog dialog = new BottomRadioButtonSheetListDialog(context);
        dialog.setTitle(title);


        // The first argument carries the level value (high 3 down to close 0). These numbers, the
        // order in which items are added and the switch below must stay in step.
        BottomRadioButtonSheetListDialog.BottomSheetItem high = new BottomRadioButtonSheetListDialog.BottomSheetItem(3, context.getString(R.string.settings_sensitivity_level_high));
        BottomRadioButtonSheetListDialog.BottomSheetItem mid = new BottomRadioButtonSheetListDialog.BottomSheetItem(2, context.getString(R.string.settings_sensitivity_level_mid));
        BottomRadioButtonSheetListDialog.BottomSheetItem low = new BottomRadioButtonSheetListDialog.BottomSheetItem(1, context.getString(R.string.settings_sensitivity_level_low));
        BottomRadioButtonSheetListDialog.BottomSheetItem close = new BottomRadioButtonSheetListDialog.BottomSheetItem(0, context.getString(R.string.settings_sensitivity_level_close));

        // 关0 低1 中2 高3
        int selectedIndex = -1;
        if (level >= 0) {
            // Rows run in the reverse order of the levels, so row = 3 - level. For example, level
            // 1 (low) selects row 2. Negative or unknown levels leave -1.
            switch (level) {
                case 3:
                    selectedIndex = 0;
                    break;
                case 2:
                    selectedIndex = 1;
                    break;
                case 1:
                    selectedIndex = 2;
                    break;
                case 0:
                    selectedIndex = 3;
                    break;
                default:
                    selectedIndex = -1;
                    break;
            }
        }

        TGLog.i(TAG, "[showCollisionSensingSettings] set selectedIndex = " + selectedIndex);

        List<BottomRadioButtonSheetListDialog.BottomSheetItem> items = new ArrayList<>();

        items.add(high);
        items.add(mid);
        items.add(low);
        items.add(close);

        dialog.setData(items);
        dialog.setSelectedIndex(selectedIndex);
        dialog.setCanceledOnTouchOutside(true);


        // The wrapper logs the event and lets the caller pass a null listener.
        dialog.setOnDismissListener(dialog1 -> {
            TGLog.i(TAG, "[showCollisionSensingSettings] on dismiss !");
            if (onDismissListener != null) {
                onDismissListener.onDismiss(dialog1);
            }
        });

        dialog.setClickListener((action, text) -> {
            TGLog.i(TAG, "[showCollisionSensingSettings] onClick action = " + action);
            if (listener != null) {
                listener.onClick(action, text);
            }
        });

        dialog.show();
    }


}
