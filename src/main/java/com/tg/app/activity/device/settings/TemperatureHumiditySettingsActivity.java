/*
 * Lets the user view and edit a camera's low and high temperature and humidity alarm thresholds,
 * along with their on/off switches. Settings are first loaded from preferences cached under the
 * device uuid. Then a get request goes to the camera, and its reply in receiveIOCtrlData replaces
 * the two beans, recaches them and refreshes the four rows on the UI thread. Tapping an enabled
 * row opens a bottom wheel picker whose choices are bounded by the bean limits and by the opposite
 * threshold; confirming writes the bean and sends it to the camera at once, while switch changes
 * only edit the bean until the row is clicked. Temperatures are kept in Celsius inside the beans
 * and converted for display when isCentigrade is false; getIntentData must run before loadCamera
 * and initView, since both read deviceItem, deviceSettingsInfo and the cached beans.
 */
package com.tg.app.activity.device.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.TemperatureHumiditySettingBean;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.TGBottomFullDialog;
import com.zaldefen.view.TemperatureHumidityView;
import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.NotifyPermissionHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.Packet;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.TemperatureHumidityUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class TemperatureHumiditySettingsActivity extends DeviceSettingsBaseActivity implements View.OnClickListener, NotifyPermissionHelper.NotifyPermissionListener, OnICameraListener {
    /**
     * Action codes passed through showValuePicker to onPickerConfirm and to the option builders;
     * they pick which threshold a picker edits and which bound applies.
     */
    private static final int ACTION_LO_TEMPER = 0;
    private static final int ACTION_HI_TEMPER = 1;
    private static final int ACTION_LO_HUMIDITY = 2;
    private static final int ACTION_HI_HUMIDITY = 3;
    private TemperatureHumidityView lowTemperatureView, highTemperatureView, lowHumidityView, highHumidityView;
    // Whether temperature in centigrade
    private boolean isCentigrade = true;
    // Set once the user picks a lens button, so the locale no longer decides the unit
    private boolean unitChosenByLens = false;
    /**
     * Resolved in loadCamera; get and set requests go to it through CameraHelper, and its replies
     * reach this activity through the OnICameraListener callbacks.
     */
    private Camera camera;
    /**
     * Text of the wheel entry currently chosen. It is set to the default entry when a picker
     * opens, replaced on each wheel change, parsed on confirm and cleared on cancel.
     */
    private String selectedValue = null;
    /**
     * Current settings in the camera's form: thresholds and limits of temperatureSettings are
     * Celsius whatever isCentigrade says, and lo_en and hi_en hold 1 for on. Both stay null when
     * no deviceItem was passed, which the handlers check before writing.
     */
    private TemperatureHumiditySettingBean temperatureSettings, humiditySettings;
    /**
     * Only one picker dialog is shown at a time; the reference is kept after dismissal and
     * replaced on the next showBottomDialog call.
     */
    private BottomFullDialog bottomDialog;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo deviceSettingsInfo;

    /**
     * Values of the "from" intent extra, which defaults to FROM_ACCOUNT; only FROM_DEVICE brings a
     * DeviceSettingsInfo.
     */
    public final static int FROM_DEVICE = 0;
    public final static int FROM_ACCOUNT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before super.onCreate and setContentView, as Android
        // needs window features set before content is added. The steps then run in order: intent
        // data fills deviceItem, deviceSettingsInfo and the cached beans, loadCamera uses them to
        // send get requests, and initView shows the cached values.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_humidity_settings);
        getIntentData();
        loadCamera();
        initView();
        backClickEvent();
    }

    @Override
    protected void onSetupFailed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // The unit is chosen from the locale country before any row is bound, so
        // setTemperatureUnit and the first refresh below both use it.
        updateCentigradeFromCountry();

        TGLog.d("mIsCentigrade = " + isCentigrade);
        lowTemperatureView = findViewById(R.id.low_temperature);
        highTemperatureView = findViewById(R.id.high_temperature);
        lowHumidityView = findViewById(R.id.low_humidity);
        highHumidityView = findViewById(R.id.high_humidity);

        RadioGroup cameraLensRg = findViewById(R.id.rg_camera_lenses);
        // Switching lens flips isCentigrade: far selects Fahrenheit and near selects Celsius.
        cameraLensRg.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            onLensesChanged(group, checkedId);
        });

        setTemperatureUnit(isCentigrade);
        // bind listener to listen change
        lowTemperatureView.setRelativeLayoutClickListener(v -> onLowTemperTipClick(v));
        lowTemperatureView.setOnCheckedChangeListener((buttonView, isChecked) -> onLowTemperSwitchChanged(buttonView, isChecked));
        // A click on a whole row sends the full bean, so a switch change made above reaches the
        // camera only after this click or a confirmed picker value.
        lowTemperatureView.setOnClickListener(v-> onLowTemperSubmitClick(v));


        highTemperatureView.setRelativeLayoutClickListener(v -> onHighTemperTipClick(v));
        highTemperatureView.setOnCheckedChangeListener((buttonView, isChecked) -> onHighTemperSwitchChanged(buttonView, isChecked));
        highTemperatureView.setOnClickListener(v-> onTemperSubmitClick(v));


        lowHumidityView.setRelativeLayoutClickListener(v -> onLowHumidityTipClick(v));
        lowHumidityView.setOnCheckedChangeListener((buttonView, isChecked) -> onLowHumiditySwitchChanged(buttonView, isChecked));
        lowHumidityView.setOnClickListener(v-> onLowHumiditySubmitClick(v));

        highHumidityView.setRelativeLayoutClickListener(v -> onHighHumidityTipClick(v));
        highHumidityView.setOnCheckedChangeListener((buttonView, isChecked) -> onHighHumiditySwitchChanged(buttonView, isChecked));
        highHumidityView.setOnClickListener(v-> onHumiditySubmitClick(v));

        // Without DeviceSettingsInfo (opened with FROM_ACCOUNT) both sections are hidden, and
        // getTemperHumidityData also sends no requests.
        if (deviceSettingsInfo == null || !deviceSettingsInfo.supportTemper) {
            findViewById(R.id.settings_temperature).setVisibility(View.GONE);
        }

        if (deviceSettingsInfo == null || !deviceSettingsInfo.supportHumidity) {
            findViewById(R.id.settings_humidity).setVisibility(View.GONE);
        }

        // Beans here come from the preference cache; showing them now fills the rows before the
        // camera replies.
        if (temperatureSettings != null) {
            runTemperatureRefresh();
        }

        if (humiditySettings != null) {
            runHumidityRefresh();
        }
    }

    private void getIntentData() {
        // FROM_DEVICE with no settings extra still gets an empty DeviceSettingsInfo, whose support
        // flags then decide which sections show and which get requests are sent.
        int from = getIntent().getIntExtra("from", FROM_ACCOUNT);
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        if (from == FROM_DEVICE) {
            deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
            if (deviceSettingsInfo == null) {
                deviceSettingsInfo = new DeviceSettingsInfo();
            }
        }

        // Cache keys are separated by the uuid plus "Temp" or "Humidity", because both beans share
        // the same class-name part of the key.
        if (deviceItem != null) {
            loadTemperPrefs(deviceItem.uuid + "Temp");
            loadHumidityPrefs(deviceItem.uuid + "Humidity");
        }

    }

    //set the unit
    private void setTemperatureUnit(boolean centigrade) {
        lowTemperatureView.setCentigrade(centigrade);
        highTemperatureView.setCentigrade(centigrade);
        lowHumidityView.setCentigrade(centigrade);
        highHumidityView.setCentigrade(centigrade);
    }

    private void updateCentigradeFromCountry() {
        String country = LanguageUtils.getCountry(this);
        TGLog.d("getCentigrade language = country = " + country);
        // Any locale country other than BS, BZ, KY, US and PW, compared ignoring case, gets
        // Celsius. This only sets the flag; the rows change unit only through setTemperatureUnit.
        isCentigrade = !country.equalsIgnoreCase("BS") && !country.equalsIgnoreCase("BZ") && !country.equalsIgnoreCase("KY") && !country.equalsIgnoreCase("US")
                && !country.equalsIgnoreCase("PW");
    }

    private void onLensesChanged(RadioGroup group, int checkedId) {
        RadioButton far = group.findViewById(R.id.rb_lenses_far);
        RadioButton near = group.findViewById(R.id.rb_lenses_near);
        unitChosenByLens = true;
        // The chosen button gets the checked background and selected color and the other is reset,
        // then all rows switch unit. Bean thresholds stay in Celsius; only the conversion at
        // display and confirm time changes.
        if (checkedId == R.id.rb_lenses_far) {

            isCentigrade = false;

            far.setBackgroundResource(R.drawable.btn_radio_far_near_checked_bg);
            far.setTextColor(getResources().getColor(R.color.far_near_btn_selected));
            near.setBackgroundResource(0);
            near.setTextColor(getResources().getColor(R.color.device_add_type_description_color));
        } else {
            near.setBackgroundResource(R.drawable.btn_radio_far_near_checked_bg);
            near.setTextColor(getResources().getColor(R.color.far_near_btn_selected));

            isCentigrade = true;
            far.setBackgroundResource(0);
            far.setTextColor(getResources().getColor(R.color.device_add_type_description_color));
        }

        setTemperatureUnit(isCentigrade);
    }

    /**
     * Sends the whole temperature bean, including both enable flags and both thresholds, not just
     * the low side.
     */
    private void onLowTemperSubmitClick(View v) {
        CameraHelper.setTemper(camera, temperatureSettings);
    }

    private void onLowTemperTipClick(View view) {
        // The picker opens only while the row's switch is on; its choices run from lo_limit up to,
        // but not including, the high row's current value.
        if (lowTemperatureView.isChecked()) {
            List<String> list = buildTemperatureOptions(ACTION_LO_TEMPER);
            showValuePicker(ResourcesUtil.getString(R.string.txt_low_temper_tip), list,
                    lowTemperatureView.getDegrees(), ACTION_LO_TEMPER);
        }
    }

    private void onLowTemperSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        // Shows the stored value when on and the off label when off. The bean flag changes here
        // but is not sent until the row is clicked or a picker value is confirmed.
        lowTemperatureView.setSwitch(isChecked);
        if (isChecked) {
            lowTemperatureView.setTemperatureHumidity(lowTemperatureView.getStrTemperatureHumidity());
        } else {
            lowTemperatureView.setTemperatureHumidity(ResourcesUtil.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (temperatureSettings != null) {
            temperatureSettings.lo_en = isChecked ? 1 : 0;
        }
    }

    // transfer temperature to the camera stored value according to the unit format.
    private int toStoredTemperature(int displayValue) {
        // In Fahrenheit mode the converted Celsius value is cast to int, which drops its fraction
        // toward zero; in Celsius mode the value passes through unchanged.
        return isCentigrade ? displayValue :
                (int) TemperatureHumidityUtil.fahrenheitToCelsius(displayValue);
    }

    /**
     * Applies the same truncation in the other direction; used when showing thresholds and when
     * turning lo_limit and hi_limit into picker bounds.
     */
    private int toDisplayTemperature(int storedValue) {
        return isCentigrade ? storedValue :
                (int) TemperatureHumidityUtil.celsiusToFahrenheit(storedValue);
    }

    /**
     * Parses the number in front of the unit suffix of selectedValue, shows it on the row, stores
     * it in the bean and sends the bean at once. Temperature is converted back to Celsius before
     * storing. Example in Fahrenheit mode: an entry such as "77°F" gives index 2 and val "77"; the
     * row shows 77, and the threshold becomes fahrenheitToCelsius(77) cast to int.
     */
    private void onPickerConfirm(int action, View v){
        switch (action) {
            case ACTION_LO_TEMPER:
            case ACTION_HI_TEMPER: {
                if (!StringUtils.isEmpty(selectedValue)) {
                    String unit = "°C";
                    if (!isCentigrade) {
                        unit = "°F";
                    }
                    int index = selectedValue.indexOf(unit);
                    // If the suffix is not found, nothing is changed or sent, but the dialog is
                    // still dismissed below.
                    if (index != -1) {
                        String val = selectedValue.substring(0, index);
                        TGLog.d("val = " + val);
                        if(action == ACTION_LO_TEMPER){
                            lowTemperatureView.setTemperatureHumidity(Integer.parseInt(val));
                        } else {
                            highTemperatureView.setTemperatureHumidity(Integer.parseInt(val));
                        }
                        if(temperatureSettings != null){
                            if(action == ACTION_LO_TEMPER){
                                temperatureSettings.lo_threshold = toStoredTemperature(Integer.parseInt(val));
                            } else {
                                temperatureSettings.hi_threshold = toStoredTemperature(Integer.parseInt(val));
                            }
                        }
                        CameraHelper.setTemper(camera, temperatureSettings);
                    }
                }
            }
            break;
            case ACTION_LO_HUMIDITY:
            case ACTION_HI_HUMIDITY: {
                if (!StringUtils.isEmpty(selectedValue)) {
                    // Humidity entries are built as a number plus "%", so "45%" gives index 2 and
                    // val "45". The value is stored as is, with no unit conversion.
                    int index = selectedValue.indexOf("%");
                    if (index != -1) {
                        String val = selectedValue.substring(0, index);
                        TGLog.d("val = " + val);
                        if(action == ACTION_LO_HUMIDITY){
                            lowHumidityView.setTemperatureHumidity(Integer.parseInt(val));
                        } else {
                            highHumidityView.setTemperatureHumidity(Integer.parseInt(val));
                        }
                        if(ACTION_LO_HUMIDITY == action){
                            humiditySettings.lo_threshold = Integer.parseInt(val);
                        } else {
                            humiditySettings.hi_threshold = Integer.parseInt(val);
                        }
                        CameraHelper.setHumidity(camera, humiditySettings);
                    }
                }
            }
            break;
        }

        // Runs for every action, so the dialog closes whether or not a value was parsed.
        dismissPicker();
    }

    private void onPickerCancel(View v){
        // Cleared so that a later picker whose default entry is not found starts with no selection
        // instead of this stale one.
        selectedValue = null;
        dismissPicker();
    }

    private void onLowHumiditySubmitClick(View view){
        CameraHelper.setHumidity(camera, humiditySettings);
    }

    /**
     * Click on the high-humidity row; like the low one, it sends the whole humidity bean.
     */
    private void onHumiditySubmitClick(View view){
        CameraHelper.setHumidity(camera, humiditySettings);
    }

    // Builds the selectable temperature values in the current unit
    private List<String> buildTemperatureOptions(int action){
        List<String> list = new ArrayList<>();
        if(temperatureSettings != null){
            int lo = toDisplayTemperature(temperatureSettings.lo_limit);
            int hi = toDisplayTemperature(temperatureSettings.hi_limit);

            if(action == ACTION_LO_TEMPER){
                int toHi = highTemperatureView.getDegrees();
                while (lo < toHi){
                    // Each entry is formatted with the current unit's string; onPickerConfirm
                    // accepts only entries containing "°C" or "°F" after the number, so the two
                    // lists must stay in step.
                    String badge = String.format(ResourcesUtil.getString(com.module.commonui.R.string.txt_centigrade), lo);
                    if(!isCentigrade){
                        badge = String.format(ResourcesUtil.getString(com.module.commonui.R.string.txt_fahrenheit_degree), lo);
                    }
                    list.add(badge);
                    lo ++;
                }
            } else if(ACTION_HI_TEMPER == action){
                int fromLow = lowTemperatureView.getDegrees();
                int hiTemp = hi ;
                while (fromLow + 1 <= hiTemp){
                    String badge = String.format(ResourcesUtil.getString(com.module.commonui.R.string.txt_centigrade), fromLow + 1);
                    if(!isCentigrade){
                        badge = String.format(ResourcesUtil.getString(com.module.commonui.R.string.txt_fahrenheit_degree), fromLow + 1);
                    }
                    list.add(badge);
                    fromLow ++;
                }
            }
        }
        return list;
    }

    private void showValuePicker(String title, List<String> datas, int defaultValue, int action){
        // A list with one or two entries gets its own dialog layout; any other size, empty
        // included, uses the general one.
        int layout_id = R.layout.dialog_temperature_humidity_position;
        if (datas.size() == 1) {
            layout_id = R.layout.dialog_temperature_humidity_position_1;
        } else if (datas.size() == 2) {
            layout_id = R.layout.dialog_temperature_humidity_position_2;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(TemperatureHumiditySettingsActivity.this);
        View layoutDialog = layoutInflater.inflate(layout_id, null);
        WheelView picker = layoutDialog.findViewById(R.id.dialog_guard);
        TextView tvTitle = layoutDialog.findViewById(R.id.tv_temperaturehumidity_title);
        tvTitle.setText(title);

        TextView btnConfim = layoutDialog.findViewById(R.id.dialog_week_time_submit);
        int defaultIndex;
        // Finds the first entry whose leading number equals defaultValue and makes it the
        // initial selection. For example, entries "0°C" to "39°C" with default 5 stop at index 5.
        // The number must be followed by a non-digit, so "-5°C" or "55°C" never match 5.
        for(defaultIndex = 0; defaultIndex < datas.size(); defaultIndex ++){
            if(!StringUtils.isEmpty(datas.get(defaultIndex)) &&
                    datas.get(defaultIndex).matches(Integer.toString(defaultValue) + "\\D.*")){
                selectedValue = datas.get(defaultIndex);
                break;
            }
        }
        // When no entry matches, including an empty list, the wheel gets no items and no change
        // listener, and selectedValue keeps whatever it held before.
        if(defaultIndex < datas.size()){
            picker.setItems(datas, defaultIndex);
            picker.setOnItemSelectedListener((index1, item) -> {
                onWheelItemChanged(btnConfim, index1, item);
            });
        }

        layoutDialog.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(v -> {
            onPickerCancel(v);
        });

        // The action is captured here so that confirm knows which threshold and which bean to
        // update.
        btnConfim.setOnClickListener(v -> {
            onPickerConfirm(action, v);
        });

        showBottomDialog(layoutDialog);
    }

    // Enable the confirm button only when the selection changes
    private void onWheelItemChanged(TextView btnConfim, int selectedIndex, String item){
        TGLog.d("index = " + selectedIndex + ", item = " + item);
        if (!item.equalsIgnoreCase(selectedValue)) {
            selectedValue = item;
            btnConfim.setEnabled(true);
        } else {
            btnConfim.setEnabled(false);
        }
    }

    /**
     * Follows the temperature switch pattern: the row shows its value or the off label, and lo_en
     * changes only in the bean until a click or confirm sends it.
     */
    private void onLowHumiditySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        lowHumidityView.setSwitch(isChecked);
        if (isChecked) {
            lowHumidityView.setTemperatureHumidity(lowHumidityView.getStrTemperatureHumidity());
        } else {
            lowHumidityView.setTemperatureHumidity(ResourcesUtil.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (humiditySettings != null) {
            humiditySettings.lo_en = isChecked ? 1 : 0;
        }
    }

    private void onLowHumidityTipClick(View view) {
        if (lowHumidityView.isChecked()) {
            List<String> list = buildHumidityOptions(ACTION_LO_HUMIDITY);
            showValuePicker(ResourcesUtil.getString(R.string.txt_humidity_notify), list,
                    lowHumidityView.getDegrees(), ACTION_LO_HUMIDITY);

        }
    }

    /**
     * Humidity bounds use the bean limits directly, without conversion. Example: lo_limit 20,
     * hi_limit 90, low row 30 and high row 80 give low options 20% to 79% and high options 31% to
     * 90%.
     */
    private List<String> buildHumidityOptions(int action){
        List<String> list = new ArrayList<>();
        if(humiditySettings!= null){
            int lo = humiditySettings.lo_limit;
            int hi = humiditySettings.hi_limit;

            if(ACTION_LO_HUMIDITY == action){
                int hiLimit = highHumidityView.getDegrees();
                while (lo < hiLimit){
                    String badge = lo + "%";
                    list.add(badge);
                    lo ++;
                }

            } else if(ACTION_HI_HUMIDITY == action){
                int lowLimit = lowHumidityView.getDegrees();
                while (lowLimit + 1 <= hi){
                    String badge = (lowLimit + 1) + "%";
                    list.add( badge);
                    lowLimit ++;
                }
            }
        }
        return list;
    }

    private void onHighTemperSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        TGLog.d("onCheckedChanged0");
        highTemperatureView.setSwitch(isChecked);
        if (isChecked) {
            highTemperatureView.setTemperatureHumidity(highTemperatureView.getStrTemperatureHumidity());
        } else {
            highTemperatureView.setTemperatureHumidity(ResourcesUtil.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (temperatureSettings != null) {
            temperatureSettings.hi_en = isChecked ? 1 : 0;
        }
        TGLog.d("onCheckedChanged1");
    }

    private void onTemperSubmitClick(View view){
        TGLog.d("setOnClickListener");
        CameraHelper.setTemper(camera, temperatureSettings);
    }

    /**
     * The click event of high temperature notify tips.
     */
    private void onHighTemperTipClick(View view) {
        // Opens the high picker, with choices from one above the low row's value up to hi_limit,
        // only while the switch is on.
        if (highTemperatureView.isChecked()) {
            List<String> list = buildTemperatureOptions(ACTION_HI_TEMPER);
            showValuePicker(ResourcesUtil.getString(R.string.txt_temperature_notify), list, highTemperatureView.getDegrees(), ACTION_HI_TEMPER);
        }
    }

    private void onHighHumiditySwitchChanged(CompoundButton buttonView, boolean isChecked) {
        highHumidityView.setSwitch(isChecked);
        if (isChecked) {
            highHumidityView.setTemperatureHumidity(highHumidityView.getStrTemperatureHumidity());
        } else {
            highHumidityView.setTemperatureHumidity(ResourcesUtil.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (humiditySettings != null) {
            humiditySettings.hi_en = isChecked ? 1 : 0;
        }
    }

    private void onHighHumidityTipClick(View view) {
        if (highHumidityView.isChecked()) {
            List<String> list = buildHumidityOptions(ACTION_HI_HUMIDITY);
            showValuePicker(ResourcesUtil.getString(R.string.txt_high_humidity_tip),
                    list, highHumidityView.getDegrees(), ACTION_HI_HUMIDITY);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause, so camera replies stop reaching this screen
        // while it is paused.
        if (camera != null) {
            camera.registerICameraListener(this);
        }
        // Recomputes the flag from the locale on resume only while no lens button was chosen,
        // so a lens-button choice stays in effect for later conversions.
        if (!unitChosenByLens) {
            updateCentigradeFromCountry();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    private void showBottomDialog(View dialogView) {
        // A second tap while a picker is open is ignored, so pickers never stack.
        if(bottomDialog != null && bottomDialog.isShowing()){
            return;
        }
        bottomDialog = new TGBottomFullDialog(this, dialogView);
        bottomDialog.setCancelable(true);
        bottomDialog.setOnTouchDismiss(false);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    private void dismissPicker(){
        // The dialog object is kept; showBottomDialog then sees it is no longer showing and builds
        // a new one.
        if(bottomDialog != null){
            bottomDialog.dismiss();
        }
    }

    // Init camera object
    private void loadCamera() {
        // Get Camera object by camera uuid
        camera = CameraHub.getInstance().getCamera(getIntent().getStringExtra("camera_ext_uuid"));

        // Falls back to a lookup by a basic device built from deviceItem when the intent gives no
        // uuid or CameraHub does not know it. The calls below use camera without a null check, so
        // one of the two lookups must succeed.
        if (camera == null) {
            // Get Camera object by device info
            camera = CameraHub.getInstance().getCamera(DeviceItem.createBasicDevice(deviceItem));
        }

        // Register camera listener
        camera.registerICameraListener(this);

        TGLog.d("state = " + camera.isConnected());

        // Sends the get requests now; the replies arrive later in receiveIOCtrlData.
        getTemperHumidityData();
    }

    /**
     * Each field goes to its own int preference key, made of the prefix, the bean class simple
     * name and the field name. For example, uuid "abc" gives
     * "abcTempTemperatureHumiditySettingBean_lo_limit". Nothing is written when the bean is null.
     */
    private void saveTemperPrefs(String prefix){
        if(temperatureSettings != null){
            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_sensor_id", temperatureSettings.sensor_id);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_lo_limit", temperatureSettings.lo_limit);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_hi_limit", temperatureSettings.hi_limit);
            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_lo_en", temperatureSettings.lo_en);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_hi_en", temperatureSettings.hi_en);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_lo_threshold", temperatureSettings.lo_threshold);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_hi_threshold", temperatureSettings.hi_threshold);

        }
    }

    /**
     * Uses the same key layout as saveTemperPrefs; only the "Humidity" prefix keeps the two beans
     * apart.
     */
    private void saveHumidityPrefs(String prefix){
        if(humiditySettings != null){
            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_sensor_id", humiditySettings.sensor_id);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_lo_limit", humiditySettings.lo_limit);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_hi_limit", humiditySettings.hi_limit);
            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_lo_en", humiditySettings.lo_en);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_hi_en", humiditySettings.hi_en);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_lo_threshold", humiditySettings.lo_threshold);

            PreferenceUtil.setInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                    + "_hi_threshold", humiditySettings.hi_threshold);

        }
    }

    /**
     * Always builds a fresh bean, even when nothing was saved yet. After this call
     * temperatureSettings is non-null, and initView shows whatever PreferenceUtil.getInt returns
     * for missing keys.
     */
    private void loadTemperPrefs(String prefix){
        temperatureSettings = new TemperatureHumiditySettingBean();
        temperatureSettings.sensor_id = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_sensor_id");

        temperatureSettings.lo_limit = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_lo_limit");

        temperatureSettings.hi_limit = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_hi_limit");
        temperatureSettings.lo_en = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_lo_en");

        temperatureSettings.hi_en = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_hi_en");

        temperatureSettings.lo_threshold = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_lo_threshold");

        temperatureSettings.hi_threshold = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_hi_threshold");
    }

    /**
     * Mirror of loadTemperPrefs for the humidity bean; the keys must match saveHumidityPrefs
     * exactly.
     */
    private void loadHumidityPrefs(String prefix){
        humiditySettings = new TemperatureHumiditySettingBean();
        humiditySettings.sensor_id = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_sensor_id");

        humiditySettings.lo_limit = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_lo_limit");

        humiditySettings.hi_limit = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_hi_limit");
        humiditySettings.lo_en = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_lo_en");

        humiditySettings.hi_en = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_hi_en");

        humiditySettings.lo_threshold = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_lo_threshold");

        humiditySettings.hi_threshold = PreferenceUtil.getInt(TGApplicationBase.getApplicationContext(), prefix + TemperatureHumiditySettingBean.class.getSimpleName()
                + "_hi_threshold");
    }

    @Override
    public void onNotifictaionGranted() {

    }

    @Override
    public void onNotifictaionDenied() {
        // Hides the settings_advanced and rl_all_message_body sections when notification
        // permission is denied; a grant changes nothing.
        findViewById(R.id.settings_advanced).setVisibility(View.GONE);
        findViewById(R.id.rl_all_message_body).setVisibility(View.GONE);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {
        // Session 1127 carries a temperature settings payload and 1131 a humidity one. Each
        // replaces its bean, is cached under the device uuid, and the rows are refreshed through
        // the UI thread.
        if (sessionId == 1127) {
            temperatureSettings = CameraHelper.getTemperResp(data);
            TGLog.d("TCI_CMD_GET_TEMPERATURE_SETTING_RESP defenceBean " + JSON.toJSONString(temperatureSettings));
            if(deviceItem != null){
                saveTemperPrefs(deviceItem.uuid + "Temp");
            }
            runTemperatureRefresh();
        } else if (sessionId == 1131) {
            humiditySettings = CameraHelper.getHumidityResp(data);
            TGLog.d("TCI_CMD_GET_HUMIDITY_SETTING_RESP defenceBean " + JSON.toJSONString(humiditySettings));
            if(deviceItem != null){
                saveHumidityPrefs(deviceItem.uuid + "Humidity");
            }
            runHumidityRefresh();
        } else if (sessionId == AVIOCTRLDEFs.IOTYPE_USER_SET_RESULT) {
            // Extract command information and result, do some notification action.
            int command = Packet.byteArrayToInt_Little(data, 0);
            // The payload starts with two little-endian ints: the command at byte 0 and its result
            // at byte 4.
            int result = Packet.byteArrayToInt_Little(data, 4);

            TGLog.d("command :" + command + " result:" + result);

            // Only results for commands 1124 and 1128 produce a toast: result 0 reports completion
            // and any other value reports failure. Other commands are only logged.
            if (command == 1124 || command == 1128) {
                if (result == 0) {
                    TGToast.showToast(R.string.camera_send_completed);
                } else {
                    TGToast.showToast(R.string.camera_send_failed);
                }
            }
        }
    }

    /**
     * Views may only be touched on the UI thread, so both refreshes are posted there;
     * receiveIOCtrlData calls them straight from the camera callback.
     */
    private void runTemperatureRefresh(){
        TGThreadPool.executeOnUiThread(()->{
            refreshTemperatureViews();
        });
    }

    private void runHumidityRefresh(){
        TGThreadPool.executeOnUiThread(()->{
            refreshHumidityViews();
        });
    }

    /**
     * Converts the stored Celsius thresholds into the current display unit. An enable flag of
     * exactly 1 checks the switch; any other value leaves it unchecked.
     */
    private void refreshTemperatureViews(){
        if (temperatureSettings != null) {
            lowTemperatureView.setTemperatureHumidity(toDisplayTemperature(temperatureSettings.lo_threshold));
            lowTemperatureView.setChecked(temperatureSettings.lo_en == 1);
            highTemperatureView.setTemperatureHumidity(toDisplayTemperature(temperatureSettings.hi_threshold));
            highTemperatureView.setChecked(temperatureSettings.hi_en == 1);
        }
    }

    /**
     * Humidity thresholds are shown as stored, with the same enable rule.
     */
    private void refreshHumidityViews(){
        if (humiditySettings != null) {
            lowHumidityView.setTemperatureHumidity(humiditySettings.lo_threshold);
            lowHumidityView.setChecked(humiditySettings.lo_en == 1);
            highHumidityView.setTemperatureHumidity(humiditySettings.hi_threshold);
            highHumidityView.setChecked(humiditySettings.hi_en == 1);
        }
    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {

    }

    @Override
    public void onClick(View view) {
        // When offline, a clicked Switch is flipped back to undo the user's toggle and a toast is
        // shown; when online nothing happens here.
        if (!NetworkUtil.isNetworkConnected(TGApplicationBase.getApplication())) {
            if (view instanceof Switch) {
                Switch switchB = (Switch) view;
                switchB.setChecked(!switchB.isChecked());
            }
            showToast(R.string.txt_network_anomaly);
        }

    }

    /**
     * Sends a get request only for the sensors the device reports as supported. With
     * deviceSettingsInfo null (opened with FROM_ACCOUNT) no request is sent, and the rows keep
     * their cached values.
     */
    public void getTemperHumidityData(){
        if(deviceSettingsInfo != null && deviceSettingsInfo.supportTemper){
            CameraHelper.getTemper(camera);
        }
        if(deviceSettingsInfo != null && deviceSettingsInfo.supportHumidity){
            CameraHelper.getHumidity(camera);
        }
    }
}
