/*
 * Shows a looping night-vision demo and sends the chosen day/night light mode to the camera. The
 * list has three rows: double light, infrared and full colour. A row click sends a mode value (2,
 * 0 or 1) through sendDoubleLightMode and starts the matching picture sequence on the Handler.
 * currentMode and previousMode track what was sent. A reply with session code 32789 saves
 * currentMode into info and broadcasts it. onSetupFailed redraws previousMode. initView must run
 * before initSettingData, because applyMode and setFlag touch the adapter and the image views.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welveto.custom.base.SettingData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.TGDevice;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.transform.GrayscaleTransformation;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

/**
 * DoubleLightAutoActivity（双光自动切换界面）
 *
 * 功能：
 * 1. 显示夜视图像
 * 2. 切换不同的灯光模式
 * 3. 显示灯光状态
 */
public class DoubleLightAutoActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /** 消息常量 */
    private static final int MSG_SHOW_NIGHT_IMAGE = 0;
    private static final int MSG_SHOW_BODY_IMAGE = 1;
    private static final int MSG_SHOW_DOUBLE_MODE = 2;
    private static final int MSG_SHOW_INFRARED_MODE = 3;

    /** UI 组件 - 夜视图像 */
    private SelectableRoundedImageView nightImage;
    /** UI 组件 - 遮罩图 */
    private SelectableRoundedImageView maskImage;
    /** UI 组件 - 灯光区域 */
    private View lightLayout;
    /** UI 组件 - 灯光图标 */
    private android.widget.ImageView lightIcon;
    /** UI 组件 - 提示文字 */
    private android.widget.TextView tipsText;

    /** 适配器 */
    private SettingAdapter adapter;
    /** 设置数据列表 */
    private final ArrayList<SettingData> settingList = new ArrayList<>();
    /** 设备信息对象 */
    DeviceSettingsInfo info;
    /** 点击的位置 */
    int clickPosition;
    /** 摄像头对象 */
    Camera camera;

    /** 消息处理 Handler */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Each cycle runs NIGHT_IMAGE at 0 ms, BODY_IMAGE at 2000 ms, then DOUBLE_MODE or
            // INFRARED_MODE at 3000 ms. That last message restarts the whole cycle 2000 ms later,
            // so one loop lasts about 5 s until the Handler is cleared.
            switch (msg.what) {
                case MSG_SHOW_NIGHT_IMAGE:
                    showNightImage();
                    break;
                case MSG_SHOW_BODY_IMAGE:
                    showBodyImage();
                    break;
                case MSG_SHOW_DOUBLE_MODE:
                    showLightOnBodyView();
                    // The Runnable is posted on the same Handler, so
                    // removeCallbacksAndMessages(null) cancels it together with the queued
                    // messages.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setDoubleModeView();
                        }
                    }, 2000);
                    break;
                case MSG_SHOW_INFRARED_MODE:
                    showInfraredLightOffView();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setInfraredModeView();
                        }
                    }, 2000);
                    break;
            }
        }
    };

    /** 上一个模式 */
    private int previousMode;
    /** 当前模式 */
    private int currentMode;

    /**
     * The adapter wraps settingList, so rows added later in initSettingData show up after
     * notifyDataSetChanged.
     */
    @Override
    protected void initView() {
        modifyToolBar(R.string.settings_double_light);
        adapter = new SettingAdapter(settingList, this);
        adapter.setFirstNormal(true);
        ListView listView = findViewById(R.id.double_light_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onModeItemClick);
        nightImage = findViewById(R.id.night_vision_night);
        maskImage = findViewById(R.id.night_vision_night_mask);
        lightLayout = findViewById(R.id.night_vision_night_light_layout);
        lightIcon = findViewById(R.id.night_vision_night_light);
        tipsText = findViewById(R.id.night_vision_night_tips);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_double_light_auto);
        // Views and the adapter must exist before initSettingData, which calls setFlag and starts
        // the image sequence.
        initView();
        info = getIntent().getParcelableExtra("settings_ext_device_info");
        // camera stays null when no device info was passed or the hub has no camera for that uuid.
        // sendDoubleLightMode then sends nothing and leaves both mode fields unchanged.
        camera = info == null ? null : CameraHub.getInstance().getCamera(info.uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
        }
        initSettingData();
        backClickEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the demo loop so no image updates or reposts run while the screen is hidden.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the demo loop for the row shown. Full colour is a static frame.
        if (clickPosition == 0) {
            setDoubleModeView();
        } else if (clickPosition == 1) {
            setInfraredModeView();
        }
    }

    /** 设置双灯模式视图 */
    void setDoubleModeView() {
        // Clearing first keeps an earlier infrared or double-light cycle from interleaving with
        // the new one.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_SHOW_NIGHT_IMAGE);
        handler.sendEmptyMessageDelayed(MSG_SHOW_BODY_IMAGE, 2000);
        handler.sendEmptyMessageDelayed(MSG_SHOW_DOUBLE_MODE, 3000);
    }

    /** 设置全彩模式视图 */
    void setFullColorModeView() {
        // Full colour has no animation. Stopping the running cycle and drawing one static frame is
        // enough.
        handler.removeCallbacksAndMessages(null);
        showFullColorModeView();
    }

    /** 设置红外模式视图 */
    void setInfraredModeView() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(MSG_SHOW_NIGHT_IMAGE);
        handler.sendEmptyMessageDelayed(MSG_SHOW_BODY_IMAGE, 2000);
        handler.sendEmptyMessageDelayed(MSG_SHOW_INFRARED_MODE, 3000);
    }

    /** 加载图像并应用灰度转换 */
    @SuppressLint("CheckResult")
    private void loadImage(@DrawableRes int resId) {
        // No Glide load starts once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        RequestOptions options = new RequestOptions().dontAnimate();
        // Renders the picture grey to suggest a night image. No fade is applied between frames.
        options.apply(RequestOptions.bitmapTransform(new GrayscaleTransformation()));
        // Only onResourceReady touches the view, so a failed load keeps the previous picture.
        Glide.with(this).load(resId).apply(options).into(new CustomViewTarget<ImageView, Drawable>(nightImage) {
            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {}

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {}

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                nightImage.setImageDrawable(resource);
            }
        });
    }

    /** 显示夜视图像 */
    private void showNightImage() {
        loadImage(R.mipmap.night_vision_night);
        maskImage.setVisibility(View.GONE);
        lightLayout.setVisibility(View.GONE);
    }

    /** 显示人形图像 */
    private void showBodyImage() {
        loadImage(R.mipmap.night_vision_night_body);
    }

    /** 显示红外灯关闭视图 */
    private void showInfraredLightOffView() {
        maskImage.setVisibility(View.GONE);
        // The light icon and tip row are made visible only for a Chinese locale. Otherwise they
        // keep the state showNightImage left them in, GONE.
        if (LanguageUtils.isZh(this)) {
            lightLayout.setVisibility(View.VISIBLE);
        }
        lightIcon.setImageResource(R.mipmap.night_vision_night_light_off);
        tipsText.setText(R.string.night_vision_night_tips_light_off);
    }

    /** 显示全彩模式视图 */
    private void showFullColorModeView() {
        // setImageResource skips Glide, so this frame is not greyed, unlike the frames from
        // loadImage.
        nightImage.setImageResource(R.mipmap.night_vision_night);
        maskImage.setVisibility(View.VISIBLE);
        if (LanguageUtils.isZh(this)) {
            lightLayout.setVisibility(View.VISIBLE);
        }
        lightIcon.setImageResource(R.mipmap.night_vision_night_light_on);
        tipsText.setText(R.string.night_vision_night_tips_light_always);
    }

    /** 显示人形图像与灯光开启视图 */
    private void showLightOnBodyView() {
        // Like the full-colour frame, this frame is set directly and shows in colour, not grey.
        nightImage.setImageResource(R.mipmap.night_vision_night_body);
        maskImage.setVisibility(View.VISIBLE);
        if (LanguageUtils.isZh(this)) {
            lightLayout.setVisibility(View.VISIBLE);
        }
        lightIcon.setImageResource(R.mipmap.night_vision_night_light_on);
        tipsText.setText(R.string.night_vision_night_tips_light_on);
    }

    /**
     * 发送设置
     */
    private void sendDoubleLightMode(int mode) {
        if (camera != null) {
            // The last sent mode is kept so onSetupFailed can redraw it if the device rejects the
            // new one.
            previousMode = currentMode;
            currentMode = mode;
            // Sent with command code 32788. The answer arrives in receiveIOCtrlData with session
            // code 32789.
            camera.sendIOCtrl(32788, AVIOCTRLDEFs.SMsgAVIoctrlSetDoubleLightReq.parseContent(mode));
        }
    }

    /** 发送双灯模式命令 */
    void sendDoubleModeCMD() {
        // Mode values sent to the device: 2 is double light, 1 is full colour, 0 is infrared.
        sendDoubleLightMode(2);
    }

    /** 发送全彩模式命令 */
    void sendFullColorModeCMD() {
        sendDoubleLightMode(1);
    }

    /** 发送红外模式命令 */
    void sendInfraredModeCMD() {
        sendDoubleLightMode(0);
    }

    /** 初始化设置数据 */
    private void initSettingData() {
        // -1 marks that there is no device info to read a mode from.
        int mode = info != null ? info.doubleLight : -1;
        SettingData infrared = new SettingData(getString(R.string.settings_double_light_infrared), getString(R.string.double_light_infrared_desc), 0);
        SettingData doubleLight = new SettingData(getString(R.string.settings_double_light_double), getString(R.string.double_light_double_desc), 0);
        SettingData fullColor = new SettingData(getString(R.string.settings_double_light_full_color), getString(R.string.double_light_full_color_desc), 0);
        // Row order is double, infrared, full colour. It does not follow the mode values, so
        // applyMode and onModeItemClick translate between them.
        settingList.add(doubleLight);
        settingList.add(infrared);
        settingList.add(fullColor);
        // With no known mode, a double-light command is sent, though camera is null whenever info
        // is. The screen is then set up as mode 0.
        if (mode == -1) {
            sendDoubleModeCMD();
            mode = 0;
        }
        previousMode = mode;
        currentMode = mode;
        applyMode(mode);
    }

    /** 保存双灯设置 */
    private void saveDoubleLightSetting() {
        completeSend();
        if (info != null) {
            info.doubleLight = currentMode;
        }
        sendUpdateSettingBroadcast(info);
    }

    /** 模式项点击事件 */
    private void onModeItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While offline only a toast appears. No command is sent, and the selection and animation
        // stay as they were.
        if (!TGDevice.getInstance().isNetwork(camera)) {
            TGToast.showToast(R.string.txt_network_anomaly);
        } else {
            clickPosition = position;
            // Row to mode: row 0 sends mode 2, row 1 sends mode 0, row 2 sends mode 1. Each case
            // also starts the matching picture sequence.
            switch (position) {
                case 0:
                    sendDoubleModeCMD();
                    setDoubleModeView();
                    break;
                case 1:
                    sendInfraredModeCMD();
                    setInfraredModeView();
                    break;
                case 2:
                    sendFullColorModeCMD();
                    setFullColorModeView();
                    break;
            }
            setFlag(clickPosition);
        }
    }

    /** 设置标志位 */
    private void setFlag(int position) {
        if (info != null) {
            // This stores the list position, not the mode value. saveDoubleLightSetting later
            // writes currentMode over it.
            info.doubleLight = position;
        }
        // Exactly one row ends up flagged. An out-of-range position leaves every row unflagged.
        for (int i = 0; i < settingList.size(); i++) {
            if (i == position) {
                settingList.get(i).setFlag(1);
            } else {
                settingList.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** 应用模式 */
    private void applyMode(int mode) {
        // Example: mode 0 (infrared) becomes row 1 and mode 1 becomes row 2. Any value outside 0–2
        // stays as clickPosition, so setFlag unflags every row and no animation starts.
        clickPosition = mode;
        if (mode == 2) {
            clickPosition = 0;
            setDoubleModeView();
        } else if (mode == 1) {
            setFullColorModeView();
            clickPosition = 2;
        } else if (mode == 0) {
            setInfraredModeView();
            clickPosition = 1;
        }
        setFlag(clickPosition);
    }

    @Override
    protected void onSetupFailed() {
        // Redraws the list and animation for the mode in effect before the last command.
        applyMode(previousMode);
    }

    @Override
    public void receiveIOCtrlData(int sessionCode, @NonNull byte[] pbData) {
        if (sessionCode == 32789) {
            // saveDoubleLightSetting touches info and UI helpers, so it is run on the main thread
            // rather than the camera callback thread.
            runOnUiThread(this::saveDoubleLightSetting);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int iState) {
        TGLog.d("state = " + iState);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
