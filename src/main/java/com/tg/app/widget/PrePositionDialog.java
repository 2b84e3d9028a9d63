/*
 * Shows a bottom sheet for a camera's preset points: a grid of saved presets, a PTZ pad chosen by
 * the device's movement axes, and edit and delete controls. setCamera must run first, because it
 * registers the dialog as the camera listener and asks for the preset list when the camera is
 * connected. Camera responses arrive in receiveIOCtrlData, which stores the preset type and the
 * latest PTZ position and hands list and delete results to the UI thread. Adding a preset reads
 * the stored position and snapshot, sends the new point and saves the list locally. Deleting sends
 * the selected points and asks for the list again once the acknowledgement arrives.
 */
package com.tg.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zaldefen.view.PtzControlView;
import com.zaldefen.view.PtzView;
import com.zaldefen.view.TGBottomSheetDialog;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;
import com.tg.app.activity.device.CameraViewActivity;
import com.tg.app.adapter.PrePositionAdapter;
import com.tg.app.adapter.PrePositionDialogAdapter;
import com.tg.app.bean.DevicePresetPoints;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.media.OnICameraListener;
import com.tg.lamp.view.PtzDirectionView;

import java.util.List;
import java.util.Objects;

/**
 * 预置点列表弹框
 *
 */
public class PrePositionDialog extends TGBottomSheetDialog implements OnICameraListener, PrePositionAdapter.PrePositionListener {
    private static final String TAG = "PrePositionAdapter";

    /**
     * Preset type byte read from offset 2 of each list response and sent back with later add and
     * delete commands; it stays 0 until a list response has arrived.
     */
    private byte pspType;
    private ImageView delButton;
    private TextView delCancelView;
    private TextView delSubmitView;
    /**
     * One of three PTZ views, picked in initView; every later visibility change and touch listener
     * goes to whichever view was picked.
     */
    private PtzView ptzView;
    private Camera camera;
    /**
     * Channel index sent with every command; the set and delete calls narrow it to a byte.
     */
    private short currentPlayer = 0;
    /**
     * Last PTZ position parsed from a position response; addPresetPoint copies whatever is here
     * when the user confirms, so it may be null or left over from an earlier request.
     */
    private AVIOCTRLDEFs.Tcis_SetPtzPosReq ptzPos;
    private PrePositionAdapter adapter;
    /**
     * Frame taken from the player when the add dialog opens; addPresetPoint crops it to make the
     * new point's image.
     */
    private Bitmap snapshotBitmap;

    /**
     * The dismiss listener is attached to the inner bottom sheet, so it fires however that sheet
     * closes, including through onBackClick and dismiss.
     */
    public PrePositionDialog(@NonNull Context context, DeviceFeature feature, @NonNull DialogInterface.OnDismissListener onDismissListener) {
        super(context, null, feature);
        bottomSheetDialog.setOnDismissListener(onDismissListener);
    }

    @Override
    protected void initView(@NonNull View view) {
        delButton = view.findViewById(R.id.bottom_sheet_pre_position_del_btn);
        delCancelView = view.findViewById(R.id.bottom_sheet_pre_position_del_cancel);
        delSubmitView = view.findViewById(R.id.bottom_sheet_pre_position_del_submit);
        PtzControlView ptzControlView = view.findViewById(R.id.pre_position_control);
        PtzDirectionView ptz_horizontal_control_btn = view.findViewById(R.id.ptz_horizontal_control);
        PtzDirectionView ptz_vertical_control_btn = view.findViewById(R.id.ptz_vertical_control);
        // A DeviceFeature that allows only vertical or only horizontal movement gets the matching
        // single-axis view; any other feature, or no feature at all, gets the full pad.
        if (object instanceof DeviceFeature) {
            DeviceFeature deviceFeature = (DeviceFeature) object;
            if (DeviceFeatureHelper.vertOnly(deviceFeature)) {
                //只支持上下
                ptzView = ptz_vertical_control_btn;
            } else if (DeviceFeatureHelper.horZOnly(deviceFeature)) {
                //只支持左右
                ptzView = ptz_horizontal_control_btn;
            } else {
                ptzView = ptzControlView;
            }
            ptzView.setClickable(true);
        } else {
            ptzView = ptzControlView;
            ptzView.setClickable(true);
            // Only this fallback path sets the pad background image itself.
            ptzView.setImageView(R.mipmap.ptz_control_bg_new);
        }

        ptzView.setVisibility(View.VISIBLE);
        bottomSheetDialog.setContentView(view);

        // Three presets per row, with 10dp of vertical and horizontal spacing added by the two
        // decorations below.
        RecyclerViewGridLayoutManager mLayoutManager = new RecyclerViewGridLayoutManager(context, 3);
        RecyclerView recyclerView = view.findViewById(R.id.pre_position_recyclerview);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DimenUtil.dp2px(context, 10)));
        recyclerView.addItemDecoration(CommItemDecoration.createHorizontal(0, DimenUtil.dp2px(context, 10)));
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        bottomSheetDialog.setContentView(view);
        Window window = bottomSheetDialog.getWindow();
        Objects.requireNonNull(window);
        // A dim amount of 0 leaves the content behind the sheet undimmed.
        window.setDimAmount(0);

        // The dialog itself is the adapter's listener and receives its click and updateDelStatus
        // callbacks.
        adapter = new PrePositionDialogAdapter(context, this);
        recyclerView.setAdapter(adapter);

        //关闭按钮的单击事件
        view.findViewById(R.id.bottom_sheet_pre_position_back).setOnClickListener(v -> onBackClick(v));
        //初始化 按钮的单击事件 预置点-编辑/删除/删除确认
        initClickListeners();
    }

    private void onBackClick(View v) {
        bottomSheetDialog.dismiss();
    }

    private void initClickListeners() {
        delButton.setOnClickListener(v -> onEditClick(v));
        delCancelView.setOnClickListener(v -> onCancelEditClick(v));
        delSubmitView.setOnClickListener(v -> onDeleteSubmitClick(v));
    }

    /**
     * 准备删除
     *
     * @param view
     */
    private void onEditClick(View view) {
        // Edit mode is not entered when there is nothing to delete.
        if (adapter.getPrePositions().size() == 0) {
            return;
        }

        delCancelView.setVisibility(View.VISIBLE);
        delButton.setVisibility(View.GONE);
        // The selection is cleared on every entry, so points picked in an earlier edit session are
        // not sent for deletion.
        adapter.setEditEnable(true);
        adapter.clearSelectedPresetPoints();
    }

    /**
     * 取消删除
     *
     * @param view
     */
    private void onCancelEditClick(View view) {
        // exitEditMode does not touch delButton, so cancelling restores it here, while the
        // list-refresh path sets it from the list size.
        delButton.setVisibility(View.VISIBLE);
        exitEditMode();
    }

    private void exitEditMode() {
        delCancelView.setVisibility(View.GONE);
        adapter.setEditEnable(false);
        ptzView.setVisibility(View.VISIBLE);
    }

    /**
     * 确认删除
     *
     * @param view
     */
    private void onDeleteSubmitClick(View view) {
        // A disconnected camera gets a failure toast and no command is sent; camera is used here,
        // so setCamera must have run before this button is pressed.
        if (!camera.isConnected()) {
            TGToast.showToast(R.string.camera_send_failed);
            return;
        }

        // The outcome arrives later as an acknowledgement in receiveIOCtrlData, which asks for the
        // list again and calls onDeleteResult.
        CameraHelper.deletedPresetPoints(camera, (byte) currentPlayer, pspType, adapter.getSelectedPresetPoints());
    }

    public void setCamera(@NonNull Camera camera, short currentPlayer) {
        this.camera = camera;
        this.currentPlayer = currentPlayer;
        // Registering here routes the list, position and acknowledgement responses into
        // receiveIOCtrlData.
        camera.registerICameraListener(this);
        adapter.setData(camera.uid);
        adapter.setCamera(camera);
        // When the camera is disconnected no list request is sent, so the grid keeps whatever the
        // adapter was given from the uid.
        if (camera.isConnected()) {
            CameraHelper.getPresetPointsListCMD(camera, currentPlayer);
        }
    }

    /**
     * Grid layout manager that catches IndexOutOfBoundsException from onLayoutChildren and only
     * prints it, so a layout pass that hits an out-of-range index does not crash the dialog.
     */
    public static class RecyclerViewGridLayoutManager extends GridLayoutManager {
        public RecyclerViewGridLayoutManager(@NonNull Context context, int spanCount) {
            super(context, spanCount);
        }

        @Override
        public void onLayoutChildren(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.layout_pre_position;
    }

    public void setOnPtzControlTouchListener(@NonNull PtzView.OnPtzControlTouchListener onPtzControlTouchListener) {
        ptzView.setOnPtzControlTouchListener(onPtzControlTouchListener);
    }

    /**
     * 设置是否发送ptz转动指令
     *
     * @param isSend
     */
    public void setSendPTZCmd(boolean isSend) {
        // The null check covers calls made before initView has assigned ptzView.
        if (ptzView != null) {
            ptzView.setSendPTZCmd(isSend);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, @NonNull byte[] avIOCtrlData) {
        TGLog.i(TAG, "type = " + type + ", currentPlayer = " + (int) currentPlayer);
        // For a list response the type byte is read here, before the list is parsed; parsing and
        // view updates are posted to the UI thread.
        if (type == 1107) {
            pspType = Packet.byteArrayToByte_Little(avIOCtrlData, 2);
            TGThreadPool.executeOnUiThread(() -> runPresetList(avIOCtrlData));
        } else if (type == 1035) {//指令：获取当前PTZ的坐标
            ptzPos = CameraHelper.getPtzPosResp(avIOCtrlData);
            // A response that fails to parse sets ptzPos to null instead of keeping the previous
            // value.
            if (ptzPos != null) {
                TGLog.i(TAG, "ptzPos.x = " + ptzPos.x + ", y = " + ptzPos.y + ",z = " + ptzPos.z);
            }
        } else if (type == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {//返回是否设置成功
            int command = CameraHelper.getSetCommand(avIOCtrlData);
            int result = CameraHelper.getSetCommandResult(avIOCtrlData);
            // Only acknowledgements for command 1108 are handled: result 0 shows the success toast
            // and any other value the failure toast, then the list is requested again and the
            // result is posted to the UI thread.
            if (command == CameraHelper.TCI_CMD_SET_PRESET_POINTS_REQ) {
                TGToast.showToast(result == 0 ? R.string.camera_send_completed : R.string.camera_send_failed);
                TGLog.i(TAG, "command:" + command + "，result:" + result);
                CameraHelper.getPresetPointsListCMD(camera, currentPlayer);
                TGThreadPool.executeOnUiThread(() -> runDeleteResult(result));
            }
        }
    }

    private void runDeleteResult(int result) {
        onDeleteResult(result);
    }

    private void runPresetList(byte[] avIOCtrlData) {
        handlePresetList(avIOCtrlData);
    }

    /**
     * 显示当前预置点列表
     *
     * @param data
     */
    private void handlePresetList(byte[] data) {
        // Each parsed point is tagged with the camera uid before it is shown and saved under that
        // uid.
        List<DevicePresetPoints> list = CameraHelper.getPresetPointsResp(data, false);
        TGLog.i(TAG, "list.size() = " + list.size() + ", pspType = " + pspType);
        for (DevicePresetPoints presetPoints : list) {
            presetPoints.uuid = camera.uid;
        }
        adapter.setData(list);
        ObjectBoxUtil.saveDevicePresetPoints(list, camera.uid);
        // A fresh list always ends edit mode, so points selected against the old list cannot be
        // submitted.
        exitEditMode();
        delSubmitView.setVisibility(View.GONE);
        adapter.clearSelectedPresetPoints();
        // An empty list hides both edit controls; otherwise the delete button and the PTZ view are
        // shown again.
        if (adapter.getPrePositions().size() == 0) {
            exitEditMode();
            delButton.setVisibility(View.GONE);
        } else {
            delButton.setVisibility(View.VISIBLE);
            ptzView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示添加预置点界面
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showAddPresetDialog() {
        // Asks for the current PTZ position now; the reply fills ptzPos while the user types the
        // name, and addPresetPoint reads it afterwards.
        CameraHelper.getPtzPosCMD(camera, currentPlayer);

        PrePositionCreateDialog addPrePositionDialog = new PrePositionCreateDialog(context).builder(adapter.getMode());

        String language = LanguageUtils.getLanguage(context);

        // The default number is the next position in the list, for example 3 presets give 4; in
        // mode_switch the adapter supplies the number instead.
        int index = adapter.getPrePositions().size() + 1;
        if (StringUtils.equalsIgnoreCase(adapter.getMode(), "mode_switch")) {
            index = adapter.getNewNum();
        }
        String name = context.getResources().getString(R.string.message_play_address) + index;
        // For language zh-cn the field holds only the number, for example 4; otherwise it holds
        // the message_play_address string with the number appended.
        addPrePositionDialog.setEditText(!StringUtils.isEmpty(language) && language.equals("zh-cn") ? String.valueOf(index) : name);
        if (context instanceof CameraViewActivity) {
            // A snapshot is taken from the player only when the host is CameraViewActivity;
            // otherwise snapshotBitmap keeps its previous value.
            snapshotBitmap = ((CameraViewActivity) context).getPlayerView().getTextureViewBmp();
            if (snapshotBitmap != null) {
                addPrePositionDialog.setImageBitmap(snapshotBitmap);
            }
        }
        addPrePositionDialog.setListener(this::addPresetPoint);
        addPrePositionDialog.show();
    }

    /**
     * 添加预置点
     *
     * @param name
     */
    private void addPresetPoint(String name) {
        // The connection is checked again because it may have dropped while the name dialog was
        // open.
        if (camera.isConnected()) {
            DevicePresetPoints presetPoints = new DevicePresetPoints();
            presetPoints.name = name;
            AVIOCTRLDEFs.Tcis_SetPtzPosReq pos = ptzPos;
            presetPoints.pos = pos;
            presetPoints.num = adapter.getNewNum();
            TGLog.d(TAG, "add " + " prePosition.num ==== " + presetPoints.num);
            // Coordinates are copied only when a position reply has arrived; otherwise x, y and z
            // keep their default values.
            if (presetPoints.pos != null) {
                presetPoints.x = pos.x;
                presetPoints.y = pos.y;
                presetPoints.z = pos.z;
            }
            presetPoints.uuid = camera.uid;
            // The point is added to the grid and saved under the camera uid before the device
            // answers, so the grid updates at once.
            adapter.addData(presetPoints);
            adapter.saveImage(ImageUtils.ImageCrop(this.snapshotBitmap, false), presetPoints);
            adapter.notifyDataSetChanged();
            TGLog.i(TAG, "pspType ==== " + pspType);
            CameraHelper.setPresetPoints(camera, (byte) currentPlayer, pspType, presetPoints);
            ObjectBoxUtil.saveDevicePresetPoints(adapter.getPrePositions(), camera.uid);
        } else {
            TGToast.showToast(R.string.camera_send_failed);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int status) {
        // Connection changes are passed on to the host CameraViewActivity; any other host ignores
        // them.
        if (context instanceof CameraViewActivity) {
            ((CameraViewActivity) context).receiveUpdateConnectStates(status);
        }
    }

    @Override
    public void show() {
        // Dismissing first means each call starts a fresh show of the sheet.
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog.show();
        ConstraintLayout constraintLayout = bottomSheetDialog.findViewById(R.id.pre_position_layout);


        if (constraintLayout != null) {
            BottomSheetBehavior behavior = BottomSheetBehavior.from((View) constraintLayout.getParent());
            Resources resources = bottomSheetDialog.getContext().getResources();
            // Sheet height is the screen height minus the player_height dimension, for example
            // 2000 px minus 600 px gives 1400 px; this value is used both as the peek height and
            // as the layout height.
            int playerHeight = (int) (resources.getDimension(R.dimen.player_height));
            // get window height
            int height = resources.getDisplayMetrics().heightPixels;
            double deviceDensity = bottomSheetDialog.getContext().getResources().getDisplayMetrics().density;
            double virtualButtonHeight = Math.ceil(deviceDensity * 25);
            height -= playerHeight;
            // The sheet is not hideable, so dragging down cannot push it out of view; closing goes
            // through dismiss.
            behavior.setHideable(false);
            behavior.setPeekHeight(height);
            ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = height;
                constraintLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 删除结果
     *
     * @param result
     */
    private void onDeleteResult(int result) {
        TGLog.i(TAG, "delResp result:" + result + ", adapter.isEditEnable() = " + adapter.isEditEnable());
        // Acts only while edit mode is still on; a successful delete hides the cancel and submit
        // buttons and shows the PTZ view again.
        if (result == 0 && adapter.isEditEnable()) {

            delCancelView.setVisibility(View.GONE);
            delSubmitView.setVisibility(View.GONE);
            ptzView.setVisibility(View.VISIBLE);

            // If every point was selected the list is now empty and the delete button stays
            // hidden; for example 5 points with 5 selected hide it, while 5 points with 2 selected
            // show it.
            if (adapter.getPrePositions().size() == adapter.getSelectedPresetPoints().size()) {
                delButton.setVisibility(View.GONE);
            } else {
                delButton.setVisibility(View.VISIBLE);
            }
            adapter.clearSelectedPresetPoints();
        }
    }


    /**
     * 更新删除状态
     */
    @Override
    public void updateDelStatus() {

        // Outside edit mode, selection changes do nothing; inside it, any selection replaces
        // cancel with submit, and an empty selection switches back.
        if (adapter.isEditEnable()) {
            if (adapter.getSelectedPresetPoints().size() > 0) {
                delCancelView.setVisibility(View.GONE);
                delSubmitView.setVisibility(View.VISIBLE);
            } else {
                delSubmitView.setVisibility(View.GONE);
                delCancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 单击
     *
     * @param position
     */
    @Override
    public void click(int position) {
        // Any tap while connected opens the add dialog; a tap while disconnected only shows a
        // failure toast.
        if (camera.isConnected()) {
            showAddPresetDialog();
        } else {
            TGToast.showToast(R.string.camera_send_failed);
        }
    }

    /**
     * 从屏幕上移除，表示不再使用
     */
    @Override
    public void dismiss() {
        // Dismisses only while the sheet is showing, so repeated calls do nothing extra.
        if (bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
    }
}
