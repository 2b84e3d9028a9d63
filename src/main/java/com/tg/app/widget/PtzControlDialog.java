/*
 * Bottom sheet holding a full PTZ pad and a close button, sized to extend over the player
 * container, with pad touches passed to the listener given at construction.
 */
package com.tg.app.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGBottomSheetDialog;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;

import java.util.Objects;

public class PtzControlDialog extends TGBottomSheetDialog {

    private PtzControlView ptzControlView;

    public PtzControlDialog(Context context, @NonNull PtzView.OnPtzControlTouchListener onPtzControlTouchListener) {
        super(context);
        // ptzControlView must already be assigned by initView when this line runs; the window is
        // then set to no dimming so the content behind stays fully visible.
        ptzControlView.setOnPtzControlTouchListener(onPtzControlTouchListener);
        Window window = bottomSheetDialog.getWindow();
        Objects.requireNonNull(window);
        window.setDimAmount(0);
    }

    @Override
    protected void initView(@NonNull View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Height is the activity's container height plus 98dp; the cast means context must be a
        // CameraViewActivity.
        layoutParams.height = ((CameraViewActivity) context).getContainerHeight() + DimenUtil.dp2px(context, 98);
        view.setLayoutParams(layoutParams);
        ptzControlView = view.findViewById(R.id.bottom_sheet_ptz_control);
        ptzControlView.setClickable(true);
        ptzControlView.setImageView(R.mipmap.ptz_control_bg_new);
        view.findViewById(R.id.btn_dialog_ptz_control_close).setOnClickListener(v -> onCloseClick(v));
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_bottom_sheet_ptz_control;
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    /**
     * 设置是否发送ptz转动指令
     *
     * @param isSend
     */
    public void setSendPTZCmd(boolean isSend) {
        // The null check covers calls made before initView has assigned the view.
        if (ptzControlView != null) {
            ptzControlView.setSendPTZCmd(isSend);
        }
    }
}
