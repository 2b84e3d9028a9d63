/*
 * Edits a camera's motion-detection area. It fetches the current settings packet from the device,
 * or falls back to a cached copy. It decodes the packet into either a 5 x 5 cell grid or a set of
 * drawn polygons, lets the user change them, and encodes the result back into a little-endian
 * packet sent over IOCtrl. Replies arrive on receiveIOCtrlData, move to the UI thread and are
 * routed by command type to parsers that fill areaStates, points and the flags/hasZone/excludeZone
 * fields, which the encoders reuse when saving. areaMode, taken from the device's flags, decides
 * grid versus polygon editing, while detectionMode is the user's choice among three option rows; a
 * separate switch reads and sets whether the area is displayed, when the device feature allows it.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldefen.view.SettingItemSwitchViewEx;
import com.zaldefen.view.SettingItemView;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.DetectionAreaAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraCMDHelper;
import com.tg.app.camera.CameraCommands;
import com.tg.app.camera.CameraHelper;
import com.tg.app.view.CameraPlayerSingleView;
import com.tg.app.view.DetectionAreaView;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.AVFrames;
import com.tg.data.http.entity.DetectionPoint;
import com.tg.data.media.OnICameraAVListener;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnICameraListener so device replies reach handleIOCtrlResult; the listener is
 * registered in onCreate and onResume and removed in onPause.
 */
public class DetectionAreaActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Values of detectionMode and of the low two bits of flags; MD_AT_POLYCON + 1 is used
     * throughout as a third detectionMode with no constant of its own.
     */
    public static final int MD_AT_RECTS = 0;
    public static final int MD_AT_POLYCON = 1;
    private static final String TAG = "DetectionAreaView";
    DetectionAreaView detectionAreaView;
    CameraPlayerSingleView playerSingleView;
    /**
     * 检测区域列表
     **/
    private RecyclerView areaRecyclerView;
    private DetectionAreaAdapter adapter;
    private SettingItemView motionHighView;
    private SettingItemView motionMiddleView;
    private SettingItemView motionLowView;
    private SettingItemSwitchViewEx displayAreaSwitch;
    private Button addButton;
    private DeviceFeature deviceFeature;
    //最多5个区域
    private final int maxAreaCount = 5;
    private Camera camera;
    private DeviceSettingsInfo settingsInfo;
    /**
     * Encoded 16-byte rectangle zones, rebuilt by collectRectZones just before sending; set to
     * null in the polygon send path so parseContent leaves out the zone section.
     */
    private List<byte[]> zoneList = new ArrayList<>();
    private Button clearButton;
    /**
     * Packet last sent with 804; kept so a success reply (805) can store exactly what was sent
     * into settingsInfo.
     */
    private byte[] commandData;
    private TGAlertDialog dialog;
    /**
     * Set to 1 whenever a settings packet is long enough to parse, so the enabled branch in
     * parseMotionDetect always runs for such packets.
     */
    short enabled;
    /**
     * Cell index (0..24, row * 5 + column) to selected; this is the map handed to the adapter in
     * initView, and changes to it are followed by notifyDataSetChanged so the grid redraws.
     */
    private final HashMap<Integer, Boolean> areaStates = new HashMap<>();
    /**
     * Width and height of one grid cell in device units; five cells per side give a 0..10000
     * range, e.g. cell 7 is row 1, column 2, so left 4000 and top 2000.
     */
    private final int cellSize = 2000;
    int sensitivity;
    /**
     * Header bytes 12 and 13 of the settings packet (with excludeZone below), read on parse and
     * rewritten before every send.
     */
    byte hasZone = 0;
    byte excludeZone = 0;
    //0 rectangle  1: polygon
    private int areaMode;
    /**
     * Flat list of polygon vertices for the drawing view; separate polygons are divided by a point
     * at (-1, -1).
     */
    List<DetectionPoint> points = new ArrayList<>();
    private TextView markTextView;
    /**
     * Set by any edit and cleared when a send starts; onBackClick uses it to decide whether to ask
     * about saving.
     */
    private boolean changed = false;
    /**
     * User's choice among the three option rows (0, 1, 2), distinct from areaMode, which comes
     * from the device.
     */
    private int detectionMode = 0;

    /**
     * Flags word from bytes 6..7 of the last parsed packet; parseContent echoes it unchanged into
     * offset 6 of outgoing packets.
     */
    private short flags = 0;

    /**
     * Marks the screen as edited, then either resets the drawn polygons or sets all 25 grid cells
     * to true, and paints the add button as if one area exists.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void clear() {
        changed = true;
        if (isPolygonMode()) {
            detectionAreaView.reset();
        } else {
            for (int i = 0; i < 25; i++) {
                areaStates.put(i, true);
            }
            adapter.notifyDataSetChanged();
        }
        this.updateAddButtonBackground(1);
    }

    /**
     * Asks the device whether the detection area is displayed; the 829 reply is handled by
     * handleDisplayAreaStatus. Nothing is sent without a camera.
     */
    private void requestDisplayAreaStatus() {
        if (camera != null) {
            // TCI_CMD_GET_MDAREA_STATE
            camera.sendIOCtrl(828, new byte[1]);
            TGLog.i(TAG, "[getDisplayAreaSwitchStatus] send TCI_CMD_GET_MDAREA_STATE");
        }
    }

    /**
     * The shape checks run only in polygon area mode with an option other than 0, in this order;
     * the first failing check shows its toast and stops the save. Otherwise, including grid mode,
     * sendZoneSettings runs. An offline camera only gets a toast.
     */
    private void validateAndSave() {
        if (camera != null && camera.isConnected()) {
            if (isPolygonMode() && detectionMode > 0) {
                if (detectionAreaView.isOverSize()) {
                    TGToast.showToast(R.string.detection_area_over);
                    return;
                }
                if (detectionAreaView.isLessSize()) {
                    TGToast.showToast(R.string.detection_area_less);
                    return;
                }
                if (detectionAreaView.isOverMax()) {
                    TGToast.showToast(R.string.max_area_over);
                    return;
                }
                if (detectionAreaView.isIntersect()) {
                    TGToast.showToast(R.string.detection_area_intersect);
                    return;
                }
            }
            sendZoneSettings();
        } else {
            TGToast.showToast(R.string.tips_device_offline);
        }
    }

    /**
     * All three option rows share one listener; onModeItemClick tells them apart by comparing the
     * clicked view.
     */
    private void bindClickListeners() {
        View.OnClickListener listener = this::onModeItemClick;
        motionHighView.setOnClickListener(listener);
        motionMiddleView.setOnClickListener(listener);
        motionLowView.setOnClickListener(listener);
    }

    /**
     * Greys the add button once the count reaches maxAreaCount, e.g. 5 areas grey and 4 normal;
     * the button stays clickable and addArea does the real limit check.
     */
    private void updateAddButtonBackground(int i) {
        if (i >= maxAreaCount) {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background_gray);
        } else {
            addButton.setBackgroundResource(R.drawable.global_rounded_btn_background);
        }
    }

    /**
     * Maps the middle row to 1, the low row to 2 and anything else (the high row) to 0. If no
     * polygon is drawn yet, a layout refresh is scheduled that calls clear() when the view is
     * still empty, which also marks the screen as changed.
     */
    private void onModeItemClick(View view) {
        setDetectionMode(view == motionMiddleView ? MD_AT_POLYCON : view == motionLowView ? MD_AT_POLYCON + 1 : MD_AT_RECTS);
        if (detectionAreaView.getAreaCount() == 0) {
            this.refreshAreaLayout(true);
        }
    }

    /**
     * Rebuilds the editor from a settings packet, using the low two bits of flags as areaMode.
     * Grid mode reads rectangle records; polygon mode hands the bytes from offset 14 to
     * parsePolygonPoints. Other areaMode values only clear areaStates and show the clear button.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void applyZoneState(byte[] motionDetect, short flags) {
        areaStates.clear();
        clearButton.setVisibility(View.VISIBLE);
        areaMode = flags & 3;
        if (areaMode == MD_AT_RECTS) {
            areaRecyclerView.setVisibility(View.VISIBLE);
            findViewById(R.id.label_select_area).setVisibility(View.GONE);
            addButton.setVisibility(View.GONE);
            markTextView.setText(R.string.detection_area_mark_defalut);
            findViewById(R.id.label_select_player).setVisibility(View.VISIBLE);
            findViewById(R.id.label_area).setVisibility(View.VISIBLE);
            findViewById(R.id.settings_base).setVisibility(View.VISIBLE);
            // The zone count at offset 14 is only used when hasZone is 1 and the 16-byte header is
            // complete; otherwise no cells end up selected.
            short zoneCount = 0;
            if (hasZone == 1 && motionDetect.length >= 16) {
                zoneCount = Packet.byteArrayToShort_Little(motionDetect, 14);
            }

            for (short i = 0; i < zoneCount; i++) {
                // zone records start right after the 16-byte header
                if (motionDetect.length < 16 * i + 32) {
                    break;
                }
                int left = Packet.byteArrayToInt_Little(motionDetect, 16 * i + 16);
                int top = Packet.byteArrayToInt_Little(motionDetect, 16 * i + 16 + 4);
                int width = Packet.byteArrayToInt_Little(motionDetect, 16 * i + 16 + 8);
                int height = Packet.byteArrayToInt_Little(motionDetect, 16 * i + 16 + 12);
                // Only the top-left corner picks the cell: top 2000 and left 4000 give (1 * 5) + 2
                // = 7; width and height are logged but not used.
                int number = (top / cellSize) * 5 + left / cellSize;
                areaStates.put(number, true);
                adapter.notifyDataSetChanged();
                TGLog.i(TAG, "getZones left :%d top :%d , width:%d height:%d  number:%d", left, top, width, height, number);
            }
        } else if (isPolygonMode()) {
            markTextView.setText(R.string.detection_area_mark);
            detectionAreaView.setVisibility(View.VISIBLE);
            parsePolygonPoints(motionDetect, 14);

        }
    }

    /**
     * Dispatches device replies by command type on the UI thread; motionDetect is the reply
     * payload for every type, not only motion-detection data.
     */
    private void handleIOCtrlResult(int value, byte[] motionDetect) {
        // motion detection settings response
        if (value == AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_RESP) {
            this.parseMotionDetect(motionDetect);

            // The raw reply is cached in settingsInfo and broadcast so other settings screens see
            // the current packet.
            settingsInfo.motionDetect = motionDetect;
            sendUpdateSettingBroadcast(settingsInfo);

        } else if (value == 805) {

            // The first four bytes of the set reply are a result code; 0 means the device accepted
            // commandData, so it becomes the stored settings and the screen closes.
            int result = Packet.byteArrayToInt_Little(motionDetect, 0);
            if (result == 0) {
                settingsInfo.motionDetect = commandData;
                sendUpdateSettingBroadcast(settingsInfo);
                completeSend();
                finish();
                showToast(R.string.setting_success);
            } else {
                // On a non-zero result any pending timeRunable is removed before posting it again,
                // so it is queued once rather than twice.
                mHandler.removeCallbacks(timeRunable);
                mHandler.post(timeRunable);
            }
        }
        //显示区域
        else if (value == 829) {
            TGLog.i(TAG, "[receiveIOCtrlData] TCI_CMD_GET_MDAREA_STATE_RESP");
            handleDisplayAreaStatus(motionDetect);
        } else if (value == 827) {
            TGLog.i(TAG, "[receiveIOCtrlData] TCI_CMD_SET_MDAREA_STATE_RESP");
        } else if (value == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // A generic set-command reply carries the command it answers and a status; replies for
            // 1064 are ignored here.
            int status = CameraHelper.getSetCommandResult(motionDetect);
            int commandValue = CameraHelper.getSetCommand(motionDetect);
            TGLog.d(TAG, "TCI_CMD_SET_COMMAND_RESP command:[%x], [%d]", commandValue, status);
            if (commandValue != CameraCommands.TCI_CMD_GET_SIGNAL_LEVEL_REQ) {
                if (status != 0) {
                    showToast(R.string.setting_fail);
                    /* 显示多边形区域 */
                    if (commandValue == 826) {
                        //需要改回去
                        displayAreaSwitch.setChecked(!displayAreaSwitch.isChecked());
                    }
                } else {
                    // Success of any other set command re-broadcasts settingsInfo as it stands.
                    sendUpdateSettingBroadcast(settingsInfo);
                }
            }
        }
    }

    /**
     * Decodes the header (flags at 6, sensitivity at 8, hasZone at 12, excludeZone at 13, zone
     * count at 14 when present) and picks detectionMode before applyZoneState fills the editor.
     * Packets of 13 bytes or fewer are ignored entirely.
     */
    private void parseMotionDetect(byte[] motionDetect) {

        if (motionDetect.length > 13) {
            enabled = 1;

            flags = Packet.byteArrayToShort_Little(motionDetect, 6);
            sensitivity = Packet.byteArrayToInt_Little(motionDetect, 8);

            hasZone = Packet.byteArrayToByte_Little(motionDetect, 12);
            excludeZone = Packet.byteArrayToByte_Little(motionDetect, 13);
            short zoneCount = 0;
            if (motionDetect.length >= 16) {
                zoneCount = Packet.byteArrayToShort_Little(motionDetect, 14);
            }

            TGLog.d(TAG, "flags = " + this.flags +  ", sensitivity = " + sensitivity + ", hasZone = " + hasZone + ", excludeZone = " + excludeZone );
            areaMode = this.flags & 3;
            if (enabled == 1) {
                if (areaMode == MD_AT_RECTS) {
                    findViewById(R.id.label_select_area).setVisibility(View.GONE);
                } else {
                    // Bit 0x8000 of flags decides whether the third row is shown. No zones with
                    // excludeZone 0 selects option 0; otherwise option 1, unless bit 0x8000 is set
                    // and excludeZone is 1, which selects option 2; other excludeZone values leave
                    // the option unchanged.
                    motionLowView.setVisibility((this.flags & 0x8000) == 0x8000 ? View.VISIBLE : View.GONE);
                    if (excludeZone == 0 && zoneCount == 0) {
                        setDetectionMode(MD_AT_RECTS);
                    } else {
                        if ((this.flags & 0x8000) != 0x8000) {
                            setDetectionMode(MD_AT_POLYCON);
                        } else if (excludeZone == 0) {
                            setDetectionMode(MD_AT_POLYCON);
                        } else if (excludeZone == 1) {
                            setDetectionMode(MD_AT_POLYCON + 1);
                        }
                    }
                }
                applyZoneState(motionDetect, this.flags);
            }
        }
    }

    /**
     * The 807 reply is decoded by parseMotionDetect via handleIOCtrlResult.
     */
    private void requestZoneInfo() {
        if (camera != null) {
            // request motion detection settings
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_GETMOTIONDETECT_REQ, new byte[]{(byte) 0});
        }
    }

    /**
     * Reads polygon groups starting at offset: a short group count, read only when hasZone is 1
     * and otherwise zero, then for each group an int vertex count followed by that many (x, y) int
     * pairs. Groups are flattened into points with a (-1, -1) separator between them, so groups of
     * 3 and 4 vertices give 8 entries; dx and dy start equal to x and y.
     */
    private void parsePolygonPoints(byte[] motionDetect, int offset) {
        points.clear();
        if (motionDetect.length < offset + 2) return;
        short groupCount = 0;
        int j;
        if (hasZone == 1) {
            groupCount = Packet.byteArrayToShort_Little(motionDetect, offset);
        }
        offset += 2;

        // Size guard before the loop: with 2 groups at least 16 bytes must follow the count plus
        // 4. Each group's own length is checked again inside the loop, which stops at the first
        // group that does not fit.
        if (motionDetect.length - offset - 4 < groupCount * 8) {
            return;
        }

        for (int i = 0; i < groupCount; i++) {
            if (i != 0) {
                final DetectionPoint point = new DetectionPoint();
                point.x = -1;
                point.y = -1;
                points.add(point);
            }
            int count = 0;
            if (motionDetect.length >= offset + 4) {
                count = Packet.byteArrayToInt_Little(motionDetect, offset);
            }

            offset += 4;
            if (motionDetect.length < offset + count * 8) {
                break;
            }
            for (j = 0; j < count; j++) {
                int x = Packet.byteArrayToInt_Little(motionDetect, offset + 8 * j);
                int y = Packet.byteArrayToInt_Little(motionDetect, offset + 4 + 8 * j);
                final DetectionPoint point = new DetectionPoint();
                point.x = x;
                point.y = y;
                point.dx = x;
                point.dy = y;
                points.add(point);
                TGLog.d(TAG, "j = " + j + ", x = " + x + ", y = " + y);
            }
            offset += count * 8;

        }

        // The drawing view is loaded after its next layout pass; when it holds no area yet, the
        // refresh ends in clear().
        this.refreshAreaLayout(detectionAreaView.getAreaCount() == 0);
    }

    /**
     * Shown on back when edits are unsaved; quit finishes without sending, save runs the same
     * validation as the submit button. Kept in dialog so onPause can cancel it.
     */
    private void showExitDialog() {
        dialog = new TGAlertDialog(this).builder()
                .setTitle(R.string.detection_area_dialog)
                .setNegativeButton(R.string.detection_area_quit, this::onQuitClick)
                .setPositiveButton(R.string.saved, this::onSaveClick);
        dialog.show();
    }

    /**
     * Builds commandData from the current editor state and sends it with 804; the 805 reply closes
     * the screen on success. changed is cleared at the start, so back no longer prompts after a
     * send attempt.
     */
    private void sendZoneSettings() {
        if (camera != null) {
            startSendui();
            changed = false;
            if (areaMode == MD_AT_RECTS) {
                collectRectZones();

                // An empty grid is not sent: hasZone is reset, the sending UI is ended and a toast
                // explains why.
                if (zoneList.size() <= 0) {
                    hasZone = 0;
                    completeSend();
                    this.showToast(R.string.detection_area_empty);
                    return;
                }

                hasZone = 1;
                excludeZone = 0;
                commandData = parseContent(sensitivity, (byte) 1, (byte) 0, zoneList);
            } else {
                // In polygon area mode, option 0 sends the grid cells but with hasZone 0; option 1
                // sends an included polygon (excludeZone 0) and option 2 an excluded one
                // (excludeZone 1).
                if (detectionMode == MD_AT_RECTS) {
                    collectRectZones();
                    hasZone = 0;
                    excludeZone = 0;
                    commandData = parseContent(sensitivity, (byte) 0, (byte) 0, zoneList);
                } else {
                    hasZone = 1;
                    if (detectionMode == MD_AT_RECTS + 1) {
                        excludeZone = 0;
                    } else {
                        excludeZone = 1;
                    }
                    // With zoneList null, parseContent leaves out the rectangle count and records,
                    // so the polygon bytes follow the 14-byte header directly.
                    if (isPolygonMode()) {
                        zoneList = null;
                        byte[] data = detectionAreaView.getPolygonsData();
                        commandData = parseContent(sensitivity, hasZone, excludeZone, zoneList, data);
                    } else {
                        // For areaMode values other than 0 and 1, the grid cells are sent, with
                        // hasZone following whether any cell is selected.
                        collectRectZones();
                        if (zoneList.size() > 0) {
                            hasZone = 1;
                        } else {
                            hasZone = 0;
                        }
                        excludeZone = 0;
                        commandData = parseContent(sensitivity, hasZone, (byte) 0, zoneList);
                    }

                }
            }
            // send motion detection settings
            camera.sendIOCtrl(AVIOCTRLDEFs.IOTYPE_USER_IPCAM_SETMOTIONDETECT_REQ, commandData);
        }
    }

    /**
     * 处理显示区域请求结果
     *
     * @param bytes 数据
     */
    private void handleDisplayAreaStatus(byte[] bytes) {
        // Only an 8-byte reply is accepted; byte 4 alone holds the state, and 1 turns the switch
        // on while any other value turns it off.
        if (bytes != null && bytes.length == 8) {
            byte[] newBytes = new byte[]{bytes[4]};
            int enable = Packet.byteArrayToInt_Little(newBytes);
            TGLog.i(TAG, "[onReceiveDisplayAreaSwitchStatus] state " + enable);
            displayAreaSwitch.setChecked(enable == 1);
        }
    }

    /**
     * 切换区域显示开关
     */
    private void switchDisplayArea(boolean showDisplayArea) {
        // The device answers with a set-command reply (type 1); if that reply for 826 reports
        // failure, handleIOCtrlResult flips the switch back.
        if (camera != null) {
            // TCI_CMD_SET_MDAREA_STATE
            camera.sendIOCtrl(826, AVIOCTRLDEFs.SMsgAVIoctrlSetAreaStateReq.parseContent(showDisplayArea));
            TGLog.i(TAG, "[switchDisplayArea] send TCI_CMD_SET_MDAREA_STATE");
        }
    }

    /**
     * Turns every selected cell of the adapter's map into a 16-byte zone covering one cell: key /
     * 5 is the row and key % 5 the column, so key 7 yields left 4000, top 2000, size 2000 by 2000.
     * Unselected cells add nothing, and the list is rebuilt from scratch on each call.
     */
    private void collectRectZones() {
        zoneList = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> item : adapter.getAreaList().entrySet()) {
            Integer key = item.getKey();
            Boolean value = item.getValue();
            int x = key / 5;
            int y = key % 5;
            if (value) {
                TGLog.i(TAG, "setDetectAreas number:%d  left :%d top :%d , width:%d height:%d ", key, cellSize * y, cellSize * x, cellSize, cellSize);
                byte[] zone = AVIOCTRLDEFs.MdZone.parseContent(cellSize * y, cellSize * x, cellSize, cellSize);
                zoneList.add(zone);
            }
        }
    }


    /**
     * Stores the option and checks exactly one row; a value other than 0, 1 or 2 leaves all rows
     * unchecked. Option 0 hides the player label, area label and settings_base section, and the
     * other options show them.
     */
    private void setDetectionMode(int mode) {
        detectionMode = mode;
        motionHighView.setCheck(false);
        motionMiddleView.setCheck(false);
        motionLowView.setCheck(false);
        if (mode == MD_AT_RECTS) {
            motionHighView.setCheck(true);
        } else if (mode == MD_AT_POLYCON) {
            motionMiddleView.setCheck(true);
        } else if (mode == MD_AT_POLYCON + 1) {
            motionLowView.setCheck(true);
        }

        findViewById(R.id.label_select_player).setVisibility(mode == MD_AT_RECTS ? View.GONE : View.VISIBLE);
        findViewById(R.id.label_area).setVisibility(mode == MD_AT_RECTS ? View.GONE : View.VISIBLE);
        findViewById(R.id.settings_base).setVisibility(mode == MD_AT_RECTS ? View.GONE : View.VISIBLE);
    }

    /**
     * Stops at maxAreaCount drawn areas. In polygon mode one new area is added to the drawing
     * view; in grid mode all 25 cells are selected. The add button is then repainted from the
     * drawing view's area count.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void addArea() {
        if (detectionAreaView.getAreaCount() >= maxAreaCount) return;
        changed = true;
        if (isPolygonMode()) {
            detectionAreaView.addNewArea();
        } else {
            for (int i = 0; i < 25; i++) {
                areaStates.put(i, true);
            }
            this.adapter.notifyDataSetChanged();
        }

        this.updateAddButtonBackground(detectionAreaView.getAreaCount());
    }

    /**
     * Finds and wires the views; it reads deviceFeature and camera, so onCreate must set those
     * first.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        motionHighView = findViewById(R.id.motion_detection_high);
        motionMiddleView = findViewById(R.id.motion_detection_middle);
        motionLowView = findViewById(R.id.motion_detection_low);
        this.bindClickListeners();

        playerSingleView = findViewById(R.id.detection_area_player_view);
        detectionAreaView = findViewById(R.id.detection_area_view);
        areaRecyclerView = findViewById(R.id.recycleview_detection_area);
        // Five columns match the 5 x 5 cell layout used by the index math in applyZoneState and
        // collectRectZones.
        areaRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        int color = Color.parseColor("#3675DB");
        areaRecyclerView.addItemDecoration(CommItemDecoration.createHorizontal(color, 1));
        areaRecyclerView.addItemDecoration(CommItemDecoration.createVertical(color, 1));
        adapter = new DetectionAreaAdapter(areaStates);
        areaRecyclerView.setAdapter(adapter);
        // Any cell tap counts as an edit for the back-press prompt.
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changed = true;
            }
        });
        ((TextView) findViewById(R.id.device_name)).setText(R.string.detection_area_header);
        findViewById(R.id.detection_area_submit).setOnClickListener(this::onSubmitClick);

        displayAreaSwitch = findViewById(R.id.rl_settings_display_area);
        // The display-area switch and its status request appear only when the stored device
        // feature says the device supports them.
        if (deviceFeature != null && deviceFeature.supportDetectZoneVisible) {
            requestDisplayAreaStatus();
            displayAreaSwitch.setVisibility(View.VISIBLE);
            displayAreaSwitch.setOnCheckedChangeListener(this::onDisplayAreaSwitchChanged);
        } else {
            displayAreaSwitch.setVisibility(View.GONE);
        }

        clearButton = findViewById(R.id.btn_detection_area_clear);
        clearButton.setOnClickListener(this::onClearClick);

        addButton = findViewById(R.id.btn_detection_area_add);
        addButton.setOnClickListener(this::onAddClick);

        DeviceItem item = getIntent().getParcelableExtra("ext_device_info");

        if (item != null) {
            playerSingleView.setDevice(item);
        }
        // Edits in the drawing view mark the screen changed and keep the add button's colour in
        // step with the area count.
        detectionAreaView.setDetectionAreaChangeListener(new DetectionAreaView.DetectionAreaChangeListener() {
            @Override
            public void onChanged() {
                changed = true;
                updateAddButtonBackground(detectionAreaView.getAreaCount());
            }

            @Override
            public void overSize() {
                TGToast.showToast(R.string.detection_area_over);
            }

        });

        // Stops the parent from intercepting touches while drawing, so drags stay in this view;
        // returning false lets the view handle the event itself.
        detectionAreaView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detectionAreaView.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        markTextView = findViewById(R.id.detection_area_mark);

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * With unsaved edits, shows the save/quit dialog and returns false; otherwise returns true.
     */
    @Override
    protected boolean onBackClick() {
        if (changed) {
            showExitDialog();
            return false;
        }

        return true;
    }

    /**
     * Order matters: camera and deviceFeature are looked up before initView, which uses them. A
     * connected camera is asked for fresh settings; otherwise the cached packet from the intent is
     * parsed, and with neither the editor stays empty.
     */
    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.hideActionBar();
        setContentView(R.layout.activity_detection_area);
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera != null) {
            // The feature record is the first stored entry whose uuid equals the camera uid; it
            // stays null when none is stored.
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature().query().equal(DeviceFeature_.uuid, camera.uid).build().findFirst();
        }
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        this.initView();
        this.backClickEvent();

        if (camera != null && camera.isConnected()) {
            camera.registerICameraListener(this);
            this.requestZoneInfo();
        } else if (settingsInfo != null && settingsInfo.motionDetect != null) {
            this.parseMotionDetect(settingsInfo.motionDetect);
        }
    }


    /**
     * Undoes onResume: stops listening for replies and video and stops the live stream; an open
     * exit dialog is cancelled.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
        if (camera != null) {
            camera.unregisterCameraAVListener(null);
            camera.stopShow();
        }
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Registers for replies and starts live video, forwarding only main video frames to the player
     * view; audio and sub-video frames are dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (camera != null) {
            camera.registerICameraListener(this);
        }
        if (camera != null) {
            camera.startShow();
            CameraCMDHelper cameraCMDHelper = new CameraCMDHelper(camera);
            cameraCMDHelper.setStreamCtrlCMD(0, 5);
            camera.registerCameraAVListener(new OnICameraAVListener() {
                @Override
                public void receiveAudioData(AVFrames avFrames) {

                }

                @Override
                public void receiveSubVideoData(AVFrames avFrames) {

                }

                @Override
                public void receiveVideoData(AVFrames avFrames) {
                    playerSingleView.receiveVideoData(avFrames);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSetupFailed() {

    }

    /**
     * Builds a polygon packet: the header from the four-argument overload, then polygonData right
     * after it, with the word at offset 6 set to 2 when zones is given and 1 when it is null. With
     * null zones the buffer is 16 + polygonData.length bytes, the header fills 14, the polygon
     * bytes start at 14 and the last two bytes stay zero. The 1 at offset 6 reads back as polygon
     * area mode through flags & 3.
     */
    public byte[] parseContent(int sensitivity, byte hasZone, byte excludeZone, List<byte[]> zones, byte[] polygonData) {
        int length = 0;
        int num;
        if (zones != null) {
            length += zones.size() * 16;
            num = 2;
        } else {
            num = 1;
        }
        if (polygonData != null) {
            length += polygonData.length;
        }

        length += 16;
        byte[] data = new byte[length];

        byte[] result = this.parseContent(sensitivity, hasZone, excludeZone, zones);

        if (result != null && result.length > 0) {
            System.arraycopy(result, 0, data, 0, result.length);
            byte[] flagResult = Packet.shortToByteArray_Little((short) num);
            System.arraycopy(flagResult, 0, data, 6, 2);
            System.arraycopy(polygonData, 0, data, result.length, polygonData.length);
        }
        return data;
    }

    /**
     * Layout, little-endian: reserved int 0 at 0, version 1 at 4, flags at 6, sensitivity at 8,
     * hasZone at 12, excludeZone at 13. With a non-null list, a short count at 14 and one 16-byte
     * record per zone from 16 follow, e.g. 3 zones give 14 + 2 + 48 = 64 bytes; with null the
     * packet is just 14 bytes.
     */
    @SuppressWarnings("SuspiciousSystemArraycopy")
    public byte[] parseContent(int sensitivity, byte hasZone, byte excludeZone, List<byte[]> zones) {
        int length = 14;
        if (zones != null) {
            length += zones.size() * 16;
            length += 2;
        }
        byte[] reserver = Packet.intToByteArray_Little(0);
        byte[] version = Packet.shortToByteArray_Little((short) 1);


        byte[] flagsResult = Packet.shortToByteArray_Little(flags);
        byte[] sensitivityArray = Packet.intToByteArray_Little(sensitivity);

        byte[] data = new byte[length];
        System.arraycopy(reserver, 0, data, 0, 4);
        System.arraycopy(version, 0, data, 4, 2);

        System.arraycopy(flagsResult, 0, data, 6, 2);
        System.arraycopy(sensitivityArray, 0, data, 8, 4);
        data[12] = hasZone;
        data[13] = excludeZone;
        if (length > 14) {
            byte[] numberArray = Packet.shortToByteArray_Little((short) zones.size());
            System.arraycopy(numberArray, 0, data, 14, 2);
            if (zones.size() > 0) {
                for (int i = 0; i < zones.size(); i++) {
                    // Each zone array must hold at least 16 bytes; exactly the first 16 are
                    // copied.
                    System.arraycopy(zones.get(i), 0, data, 16 + i * 16, 16);
                }
            }
        }

        return data;
    }

    /**
     * The first argument is used as the command type. The reply handler changes views, so it is
     * moved onto the UI thread.
     */
    @Override
    public void receiveIOCtrlData(final int sessionId, @NonNull final byte[] bytes) {
        TGLog.i(TAG, "[receiveIOCtrlData] type =  " + Integer.toHexString(sessionId));
        runOnUiThread(() -> handleIOCtrlResult(sessionId, bytes));
    }

    @Override
    public void receiveUpdateConnectStates(final int states) {

    }

    /**
     * Each toggle sends the new state straight to the device.
     */
    private void onDisplayAreaSwitchChanged(CompoundButton button, boolean isChecked) {
        switchDisplayArea(isChecked);
    }

    private void onAddClick(View view) {
        addArea();
    }

    private void onQuitClick(View view) {
        finish();
    }

    /**
     * Only areaMode 1 counts as polygon; areaMode 2 and 3 fall to the non-polygon paths.
     */
    private boolean isAreaModePolygon() {
        return areaMode == MD_AT_POLYCON;
    }

    private void onSaveClick(View view) {
        validateAndSave();
    }

    private boolean isPolygonMode() {
        return isAreaModePolygon();
    }

    /**
     * Defers loading points into the drawing view until the next global layout; the listener
     * removes itself, so it runs once per call. When resetIfEmpty is set and no area was built,
     * clear() is posted so it runs after this layout callback returns.
     */
    private void refreshAreaLayout(boolean resetIfEmpty) {
        detectionAreaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                detectionAreaView.setPoints(points);
                detectionAreaView.setInfo();
                int areaCount = detectionAreaView.getAreaCount();
                updateAddButtonBackground(areaCount);
                detectionAreaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (resetIfEmpty && areaCount == 0) {
                    detectionAreaView.post(new Runnable() {

                        @Override
                        public void run() {
                            clear();
                        }
                    });

                }
            }

        });
    }

    private void onClearClick(View view) {
        clear();
    }

    private void onSubmitClick(View view) {
        validateAndSave();
    }
}
