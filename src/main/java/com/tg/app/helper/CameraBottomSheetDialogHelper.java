/*
 * Builds the option lists for several BottomSheetListDialog sheets: playback speed, choice among
 * four views, resolution, lamp and generic settings. Most of them go through showSheetDialog,
 * which sets the data and listener, then either clears the selection for -1 or selects the given
 * row, and shows the sheet. The speed and resolution lists hold the current value at index 0 and
 * the choices after it.
 */
package com.tg.app.helper;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tg.app.R;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.http.entity.DeviceBellBean;

import java.util.ArrayList;
import java.util.List;

public class CameraBottomSheetDialogHelper {




    /**
     * sizeList needs at least four entries, since indices 1–3 are always read. A fifth entry is
     * optional and, as id 6, goes at the top. The rest are listed in reverse: index 3, then 2,
     * then 1.
     */
    public static void createSpeedSheetDialogHelper(@NonNull BottomSheetListDialog bottomSheetDialog, List<String> sizeList, final BottomSheetListDialog.BottomSheetClickListener listener) {
        List<BottomSheetListDialog.BottomSheetItem> items = new ArrayList<>();
        if (sizeList.size() > 4) {
            BottomSheetListDialog.BottomSheetItem customItem = new BottomSheetListDialog.BottomSheetItem(6, 0, sizeList.get(4));
            items.add(customItem);
        }
        BottomSheetListDialog.BottomSheetItem normalItem = new BottomSheetListDialog.BottomSheetItem(3, 0, sizeList.get(1));
        BottomSheetListDialog.BottomSheetItem fastItem = new BottomSheetListDialog.BottomSheetItem(4, 0, sizeList.get(2));
        BottomSheetListDialog.BottomSheetItem veryFastItem = new BottomSheetListDialog.BottomSheetItem(5, 0, sizeList.get(3));

        items.add(veryFastItem);
        items.add(fastItem);
        items.add(normalItem);

        int selectedIndex = -1;

        // The first item whose text equals the current value (index 0) is selected. If none
        // matches, -1 leaves nothing selected.
        for (int i = 0; i < items.size(); i++) {
            if (sizeList.get(0).equals(items.get(i).text)) {
                selectedIndex = i;
                break;
            }
        }


        showSheetDialog(bottomSheetDialog, listener, items, selectedIndex);

    }

    public static void createChangeFourPlayerSheetDialogHelper(@NonNull BottomSheetListDialog bottomSheetDialog, int selectedIndex, final BottomSheetListDialog.BottomSheetClickListener listener) {
        List<BottomSheetListDialog.BottomSheetItem> items = new ArrayList<>();


        // All four items share id 14 and differ only by their getPicture text.
        for (int i = 0; i < 4; i++) {
            BottomSheetListDialog.BottomSheetItem item = new BottomSheetListDialog.BottomSheetItem(14, 0, getPicture(i));
            items.add(item);
        }

        showSheetDialog(bottomSheetDialog, listener, items, selectedIndex);

    }

    /**
     * Index 0, and any value outside 1–3, falls back to picture_one.
     */
    public static String getPicture(int i) {
        String picture = "";
        switch (i) {
            case 1:
                picture = ResourcesUtil.getString(R.string.device_picture) + ResourcesUtil.getString(R.string.picture_two);
                break;
            case 2:
                picture = ResourcesUtil.getString(R.string.device_picture) + ResourcesUtil.getString(R.string.picture_three);
                break;
            case 3:
                picture = ResourcesUtil.getString(R.string.device_picture) + ResourcesUtil.getString(R.string.picture_four);
                break;
            default:
                picture = ResourcesUtil.getString(R.string.device_picture) + ResourcesUtil.getString(R.string.picture_one);
                break;
        }
        return picture;
    }


    /**
     * 创建分辨率底部弹窗
     */
    public static void createResolutionSheetDialogHelper(@NonNull BottomSheetListDialog bottomSheetDialog, List<String> sizeList,int defaultIndex, final BottomSheetListDialog.BottomSheetClickListener listener) {
        // A null or empty list logs and returns without showing the sheet.
        if (sizeList == null || sizeList.size() == 0) {
            TGLog.i("CameraBottomSheetDialogHelper", "createResolutionSheetDialogHelper size  null or empty");
            return;
        }
        List<BottomSheetListDialog.BottomSheetItem> items = new ArrayList<>();
        int selectedIndex = -1;
        int sameSize = 0;
        // Options start at index 1, so item row = i - 1. selectedIndex keeps the last row whose
        // text matches index 0, and sameSize counts how many rows match.
        for (int i = 1; i < sizeList.size(); i++) {
            BottomSheetListDialog.BottomSheetItem item = new BottomSheetListDialog.BottomSheetItem(7, 0, sizeList.get(i));
            items.add(item);
            if(TextUtils.equals(sizeList.get(0), sizeList.get(i))){
                selectedIndex = i - 1;
                sameSize++;
            }
        }
        // 要矫正当前索引

        if(sameSize <= 1 || defaultIndex == -1){
            defaultIndex = selectedIndex;
        }
        showSheetDialog(bottomSheetDialog, listener, items, defaultIndex);
    }

    /**
     * Lamp and generic settings sheets always open with no row selected.
     */
    public static void showLampSettingsBottomSheet(@NonNull BottomSheetListDialog mBottomSheetDialog, List<DeviceBellBean> lampList, final BottomSheetListDialog.BottomSheetClickListener listener) {
        mBottomSheetDialog.setLampData(lampList);
        mBottomSheetDialog.setClickListener(listener);
        mBottomSheetDialog.setNoneSelected();
        mBottomSheetDialog.show();
    }

    public static void showSettingsBottomSheet(@NonNull BottomSheetListDialog bottomSheetDialog, List<BottomSheetListDialog.BottomSheetItem> items, final BottomSheetListDialog.BottomSheetClickListener listener) {
        bottomSheetDialog.setData(items);
        bottomSheetDialog.setClickListener(listener);
        bottomSheetDialog.setNoneSelected();
        bottomSheetDialog.show();
    }



    private static void showSheetDialog(@NonNull BottomSheetListDialog bottomSheetDialog, final BottomSheetListDialog.BottomSheetClickListener listener, List<BottomSheetListDialog.BottomSheetItem> items, int selectedIndex) {
        bottomSheetDialog.setData(items);
        bottomSheetDialog.setClickListener(listener);
        if (selectedIndex == -1) {
            bottomSheetDialog.setNoneSelected();
        } else {
            bottomSheetDialog.setSelectedIndex(selectedIndex);
        }

        bottomSheetDialog.show();
    }
}
