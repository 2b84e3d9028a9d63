/*
 * Shows one switch that stores whether the screen is swapped, keyed by device uuid and logged-in
 * user id. The value is read and written through ActivityHelper.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemSwitchView;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.helper.ActivityHelper;
import com.tg.data.bean.DeviceSettingsInfo;

public class ScreenSwapActivity extends DeviceSettingsBaseActivity {
   public final static String TAG = "ScreenSwapActivity_";
   private DeviceSettingsInfo settingsInfo;
   /**
    * Read from preferences in getIntentData; forms part of the key for the stored swap value.
    */
   private int userId = 0;

   private SettingItemSwitchView swapSwitch;

   private void getIntentData() {
      settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
      userId = PreferenceUtil.getInt(this, "pre_user_id");
   }

   /**
    * The checked listener is detached while the stored value is applied, so displaying the value
    * does not write it back; it is reattached afterwards.
    */
   @SuppressLint("SetTextI18n")
   private void refreshSwitchState() {
      if (settingsInfo != null) {
         boolean swapened = ActivityHelper.getSwapScreen(this, settingsInfo.uuid, userId);
         swapSwitch.setOnCheckedChangeListener(null);
         swapSwitch.setChecked(swapened);
         swapSwitch.setOnCheckedChangeListener(checkedListener);
      }
   }

   @Override
   public void initView() {
      swapSwitch = findViewById(R.id.rl_screen_swap);
      // A click and a checked change each save the current switch state through
      // ActivityHelper.setSwapScreen.
      swapSwitch.setSwitchOnClickListener(this::onSwapSwitchClick);
      swapSwitch.setOnCheckedChangeListener(checkedListener);
   }

   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      requestWindowFeature(Window.FEATURE_NO_TITLE);

      setContentView(R.layout.activity_screen_swap);
      hideActionBar();

      getIntentData();
      initView();
      refreshSwitchState();
      backClickEvent();
   }

   @Override
   public boolean shouldSetStatusBarColor() {
      return true;
   }

   private void onSwapSwitchClick(View view) {
      ActivityHelper.setSwapScreen(this, settingsInfo.uuid, userId, swapSwitch.isChecked());
   }

   /**
    * Saves the new state on every checked change while attached; refreshSwitchState detaches it
    * during programmatic updates.
    */
   private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
         ActivityHelper.setSwapScreen(ScreenSwapActivity.this, settingsInfo.uuid, userId, isChecked);
      }
   };
}
