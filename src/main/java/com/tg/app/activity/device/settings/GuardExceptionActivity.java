/*
 * Shows a device's alarm notification settings, or a cloud-plan purchase tip in their place. On
 * every resume it fetches the tip first. If the tip's mSwitch is 1, only the purchase panel is
 * shown. Otherwise, and also when the tip request fails, it loads the guard settings into
 * guardData and renders the switch, the notify-duration row and the start/end hours. Each edit is
 * checked locally and sent through requestNotifySetting. guardData is changed only after the
 * server accepts the update, so on failure the widgets are redrawn from it.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.DateUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.helper.GuardHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.BottomDialog;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.router.TGBusiness;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageTipDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * GuardExceptionActivity: 报警异常页,包括云存套餐状态检测和报警设置
 */
public class GuardExceptionActivity extends DeviceSettingsBaseActivity {

    private LinearLayout mainLayout;
    private SettingItemSwitchView switchView;

    private Button buyButton;
    private ImageView errorImage;
    private TextView cloudServiceDisableText;
    private LinearLayout cloudServiceNoneLayout;

    /**
     * Row showing the notify duration as interval plus the hour unit; tapping it opens the hour
     * wheel.
     */
    private SettingItemTextViewEx aiSettingTime;
    private SettingItemTextView aiSettingDesc;
    private LinearLayout aiTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView nextDayTimeText;


    private DeviceItem deviceItem;

    private BottomDialog bottomDialog;
    private BottomFullDialog fullDialog;
    /**
     * Text of the current hour-wheel item, such as 3 plus the hour unit; it is set on open and on
     * scroll, and read on submit.
     */
    private String hourItem;
    /**
     * Time-picker selection as strings; minute is only ever set to "00", so every submitted time
     * is on the hour.
     */
    private String hour, minute;
    /**
     * Starts as an empty bean so the pickers and submit handlers can read it before the server
     * data arrives; it is replaced whole by a successful load.
     */
    private AIGuardDataBean guardData = new AIGuardDataBean();
    /**
     * Stays null until the tip request succeeds; the purchase panel and onBuyClick read its icon,
     * tip, btnText and url.
     */
    private MessageTipDataBean messageTip;

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guard_exception);
        hideActionBar();
        initView();
        // Read after initView but before onResume, so loadAlarmSetupTip always sees it.
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the purchase page re-checks the plan state.
        loadAlarmSetupTip();
    }

    @Override
    protected void initView() {
        backClickEvent();
        modifyToolBar(R.string.guard);

        mainLayout = findViewById(R.id.ll_1);
        aiTimeLayout = findViewById(R.id.ll_ai_time);
        aiSettingTime = findViewById(R.id.ai_setting_time);
        switchView = findViewById(R.id.sw_settings_device_picture_status);
        aiSettingDesc = findViewById(R.id.ai_setting_desc);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        nextDayTimeText = findViewById(R.id.txt_next_day_time);
        startTimeText.setOnClickListener(this::onStartTimeClick);
        endTimeText.setOnClickListener(this::onEndTimeClick);

        cloudServiceNoneLayout = findViewById(R.id.ll_playback_view_cloud_service_none);
        errorImage = findViewById(R.id.image_error);
        cloudServiceDisableText = findViewById(R.id.cloud_service_disable);
        buyButton = findViewById(R.id.btn_playback_view_buy);

        aiSettingTime.setOnClickListener(this::onSettingClick);
    }

    /**
     * 显示云存套餐状态, 用于判断显示购买套餐提示还是通知设置
     *
     * @param enable true:显示通知设置
     */
    private void showAlarmTip(boolean enable) {
        if (enable) {
            this.findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
            cloudServiceNoneLayout.setVisibility(View.GONE);
        } else {
            this.findViewById(R.id.ll_layout).setVisibility(View.GONE);
            this.findViewById(R.id.ll_ai_time).setVisibility(View.GONE);
            cloudServiceNoneLayout.setVisibility(View.VISIBLE);

            if (messageTip == null) return;

            errorImage.setVisibility(StringUtils.isEmpty(messageTip.icon) ? View.GONE : View.VISIBLE);
            if (!StringUtils.isEmpty(messageTip.icon)) {
                ImageUtils.loadImage(this, errorImage, messageTip.icon, false,false);
            }

            if (StringUtils.isEmpty(messageTip.tip)) {
                cloudServiceDisableText.setVisibility(View.GONE);
            } else {
                cloudServiceDisableText.setVisibility(View.VISIBLE);
                cloudServiceDisableText.setText(messageTip.tip);
                cloudServiceDisableText.setTypeface(null, Typeface.BOLD);
                cloudServiceDisableText.setTextColor(ResourcesUtil.getResources().getColor(com.tg.message.R.color.message_item_ai_bg));
            }

            // The button is hidden unless both its text and its url are present, because
            // onBuyClick opens that url.
            buyButton.setVisibility(StringUtils.isEmpty(messageTip.btnText) || StringUtils.isEmpty(messageTip.url) ? View.GONE : View.VISIBLE);
            buyButton.setText(messageTip.btnText);
            buyButton.setOnClickListener(this::onBuyClick);
        }
    }
    /**
     * 显示设置报警时间弹窗
     */
    private void onSettingClick(View view) {
        showHourPicker();
    }

    /**
     * 显示开始时间弹窗
     */
    private void onStartTimeClick(View view) {
        showTimePicker(startTimeText);
    }

    /**
     * 显示结束时间弹窗
     */
    private void onEndTimeClick(View view) {
        showTimePicker(endTimeText);
    }

    /**
     * 设置小时滚轮（通知时长）
     */
    private void showHourPicker() {
        List<String> hours = new ArrayList<>();
        int pos = 0;
        for (int i = 1; i <= guardData.maxInterval; i++) {
            hours.add(i + ResourcesUtil.getString(R.string.txt_hour));
            if (i == guardData.interval) {
                pos = i - 1;
            }
        }
        if (hours.size() == 0) return;
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_whee_guard_time, null);

        WheelView hourWheel = view.findViewById(R.id.dialog_week_time_hour);
        // Seeds hourItem with the preselected text so submitting without scrolling still sends a
        // value.
        hourItem = hours.get(pos);
        hourWheel.setItems(hours, pos);
        hourWheel.setOnItemSelectedListener(this::onHourItemSelected);

        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onHourCancel);
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(this::onHourSubmit);
        showBottomDialog(view);
    }

    /**
     * 设置时间滚轮
     * @param textView 需要显示的控件,开始时间或结束时间
     */
    private void showTimePicker(final TextView textView) {
        String[] time;
        String text = textView.getText().toString();
        if (!TextUtils.isEmpty(text) && text.contains(":")) {
            time = text.split(":");
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_area_guard_plan_week_time, null);
            hour = time[0];
            minute = "00";

            WheelView hourWheel = view.findViewById(R.id.dialog_week_time_hour);
            setupWheelView(hourWheel, 24, hour);

            view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onFullDialogCancel);
            view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> onTimeSubmit(textView, v));

            showFullDialog(view);
        }
    }

    /**
     * 初始化滚轮样式
     * @param w 滚轮
     * @param max 选项数
     * @param defVal 默认选中的小时
     */
    private void setupWheelView(WheelView w, int max, String defVal) {
        List<String> hour = buildHourList(max);
        // defVal doubles as the item index, which works because buildHourList lists hours 0..max-1
        // in order; non-numeric text throws here.
        w.setItems(hour, Integer.parseInt(defVal));
        w.setOnItemSelectedListener(this::onHourSelected);
    }

    @SuppressLint("DefaultLocale")
    private List<String> buildHourList(int max) {
        List<String> hour = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            // Zero-padded, so hour 7 becomes "07" plus the time-picker hour unit.
            hour.add(String.format("%02d", i) + ResourcesUtil.getString(R.string.dialog_week_time_hour));
        }
        return hour;
    }

    private void onHourSelected(int position, String item) {
        // parseHour drops the zero padding, so "07" becomes "7" and the submitted time reads
        // "7:00".
        hour = String.valueOf(parseHour(item));
        TGLog.d("GuardExceptionActivity", "h = " + hour);
    }

    /**
     * 设置浮层
     * @param view 浮层内容
     */
    private void showFullDialog(View view) {
        // A second tap while the sheet is showing is ignored, so sheets never stack; otherwise a
        // new sheet replaces the reference.
        if (fullDialog != null && fullDialog.isShowing()) return;
        fullDialog = new BottomFullDialog(this, view);
        fullDialog.setCancelable(true);
        fullDialog.setOnTouchDismiss(false);
        fullDialog.setCanceledOnTouchOutside(true);
        fullDialog.show();
    }

    /**
     * 取消浮层的时间修改
     */
    private void onFullDialogCancel(View view) {
        dismissFullDialog();
    }

    /**
     * 销毁浮层
     */
    private void dismissFullDialog() {
        if (fullDialog != null) {
            fullDialog.dismiss();
        }
    }

    @Override
    protected void onSetupFailed() {
    }

    /**
     * 设置滚轮弹窗
     * @param view 弹窗内容
     */
    private void showBottomDialog(View view) {
        // Same guard as showFullDialog: no new sheet while one is showing.
        if (bottomDialog != null && bottomDialog.isShowing()) return;
        bottomDialog = new BottomDialog(this, R.style.ActionSheetDialogStyle, DimenUtil.dp2px(this, 10.0F));
        bottomDialog.setContentView(view);
        bottomDialog.show();
    }

    private void onHourItemSelected(int position, String item) {
        hourItem = item;
    }

    private void onHourCancel(View view) {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }
    }

    /**
     * hour格式 >> int
     * @param hour 带小时单位的文本
     */
    private int parseHour(String hour) {
        if (StringUtils.isEmpty(hour)) return 0;

        // txt_hour is checked first because it is the duration wheel's unit; the time wheel's unit
        // comes second.
        int index = hour.indexOf(ResourcesUtil.getString(R.string.txt_hour));
        if (index != -1) {
            return Integer.parseInt(hour.substring(0, index));
        }
        index = hour.indexOf(ResourcesUtil.getString(R.string.dialog_week_time_hour));
        if (index != -1) {
            return Integer.parseInt(hour.substring(0, index));
        }
        return 0;
    }

    private void onHourSubmit(View view) {
        if (bottomDialog != null) {
            bottomDialog.dismiss();
        }

        // The row shows the new text before the server answers; a failed request redraws it from
        // guardData.
        aiSettingTime.setContent(hourItem);
        int val = parseHour(hourItem);
        // 0 means hourItem could not be parsed, so the saved interval is kept.
        if (val == 0) {
            val = guardData.interval;
        }

        //用户选择了通知时间后做简单的时间校验
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();

        String[] st = startTime.split(":");
        String[] et = endTime.split(":");

        // Only whole hours are compared, and the window wraps past midnight. For example, 22:00 to
        // 06:00 gives 6-22=-16, plus 24 is 8. Equal hours count as a full 24. A duration longer
        // than the window is refused with a toast, and the sheet is already closed.
        if (st.length == 2 && et.length == 2) {
            int sh = Integer.parseInt(st[0]);
            int eh = Integer.parseInt(et[0]);
            int diff = eh - sh;
            if (diff <= 0) diff += 24;
            if (diff < val) {
                TGToast.showToast(R.string.guard_select_hour_desc);
                aiSettingTime.setContent(guardData.interval + ResourcesUtil.getString(R.string.txt_hour));
                return;
            }
        }

        // The duration change reuses the saved start and end from guardData, together with the
        // switch's current state.
        requestNotifySetting((switchView.isChecked() ? 1 : 0), val, guardData.start, guardData.end);
    }

    private void onBuyClick(View v) {
        TGBusiness.getAppModule().openServePlay(this, messageTip.url, deviceItem.id, deviceItem.uuid, 0, 1);
    }

    private void loadAlarmSetupTip() {
        // The tip decides the layout: mSwitch 1 shows the purchase panel and skips loading guard
        // settings. Any other value, a null tip or an error shows the settings and loads them.
        GuardHelper.getAlarmSetupTip(deviceItem, new GuardHelper.GuardListener<MessageTipDataBean>() {
            @Override
            public void onSuccess(final MessageTipDataBean messageTipDataBean) {
                messageTip = messageTipDataBean;
                if (messageTipDataBean != null && messageTipDataBean.mSwitch == 1) {
                    showAlarmTip(false);
                } else {
                    showAlarmTip(true);
                    loadAiGuardInfo();
                }
            }

            @Override
            public void onError(int code, String msg) {
                showAlarmTip(true);
                loadAiGuardInfo();
            }
        });
    }

    /**
     * 设置报警时间
     * @param guard_switch 1:开启 0:关闭
     * @param interval     报警时长
     * @param start        报警开始时间
     * @param end          报警结束时间
     */
    public void requestNotifySetting(final int guard_switch, final int interval, final String start, final String end) {
        GuardHelper.updateAiGuardInfo(guard_switch, (deviceItem == null ? "0" : deviceItem.uuid), interval, start, end, new GuardHelper.GuardListener<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean emptyBean) {
                guardData.interval = interval;
                guardData.end = end;
                guardData.start = start;
                guardData.mSwitch = guard_switch;
            }

            @Override
            public void onError(int code, String msg) {
                TGToast.showToast(R.string.device_name_changed_failure);
                refreshAiSettings();
            }
        });
    }

    /**
     * 设置报警开始/结束时间段
     * @param start 开始时间
     * @param end 结束时间
     */
    private void showStartEndTime(String start, String end) {
        // Labels come from DateUtil; a list longer than two entries shows the next-day label.
        List<String> list = DateUtil.getStartEndTime(start, end, true);
        startTimeText.setText(list.get(0));
        endTimeText.setText(list.get(1));
        nextDayTimeText.setVisibility(list.size() == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds the edited end of the window from the wheel's hour and "00", keeping the other end's
     * label text. It applies the same wrap-around hour check as onHourSubmit against the saved
     * interval. For example, 08:00 to 10:00 with interval 3 gives diff 2 and is refused, and the
     * sheet stays open. On success the labels update before the request is sent.
     */
    private void onTimeSubmit(TextView tv, View view) {
        String time = String.format("%s:%s", hour, minute);
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();

        if (tv == startTimeText) {
            startTime = time;
        } else {
            endTime = time;
        }

        String[] st = startTime.split(":");
        String[] et = endTime.split(":");

        if (st.length == 2 && et.length == 2) {
            int sh = Integer.parseInt(st[0]);
            int eh = Integer.parseInt(et[0]);
            int diff = eh - sh;
            if (diff <= 0) diff += 24;
            if (diff < guardData.interval) {
                TGToast.showToast(R.string.guard_select_times_desc);
                return;
            }
        }

        showStartEndTime(startTime, endTime);

        requestNotifySetting((switchView.isChecked() ? 1 : 0), guardData.interval, startTime, endTime);
        dismissFullDialog();
    }

    private void onAiSwitchChanged(CompoundButton compoundButton, boolean check) {
        // The time rows are shown or hidden at once; the switch is sent with the saved interval
        // and window.
        setAiTimeVisible(check);
        requestNotifySetting((check ? 1 : 0), guardData.interval, guardData.start, guardData.end);
    }

    private void loadAiGuardInfo() {
        GuardHelper.getAiGuardInfo(deviceItem, new GuardHelper.GuardListener<AIGuardDataBean>() {
            @Override
            public void onSuccess(AIGuardDataBean aiGuardDataBean) {
                // A null body leaves the current guardData and the widgets untouched.
                if (aiGuardDataBean != null) {
                    guardData = aiGuardDataBean;
                    refreshAiSettings();
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    private void refreshAiSettings() {
        // Start and end labels are rewritten only when the switch is on; when it is off they are
        // hidden and keep their old text.
        boolean check = guardData != null && guardData.mSwitch == 1;
        setAiTimeVisible(check);
        if (check) {
            showStartEndTime(guardData.start, guardData.end);
        }

        aiSettingTime.setContent(guardData.interval + ResourcesUtil.getString(R.string.txt_hour));
        switchView.setOnCheckedChangeListener(null);
        switchView.setChecked(check);
        // Attached after setChecked, so the refreshed state does not itself send an update
        // request.
        switchView.setOnCheckedChangeListener(this::onAiSwitchChanged);
    }

    private void setAiTimeVisible(boolean enable) {
        mainLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        aiSettingDesc.setVisibility(enable ? View.VISIBLE : View.GONE);
        aiTimeLayout.setVisibility(!enable ? View.GONE : View.VISIBLE);
    }

}
