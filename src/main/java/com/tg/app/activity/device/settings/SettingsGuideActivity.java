/*
 * Shows a short list of settings entries for either motion detection or the notification interval,
 * chosen by the EXT_GUIDE_TYPE extra. Tapping a row opens the matching settings screen. In the
 * motion list, a detection-zone row comes first when the device's feature record supports zones,
 * which shifts row positions. For that reason the click handler repeats the same feature check
 * when mapping positions.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.Camera;
import com.tg.data.bean.DeviceSettingsInfo;

import java.util.ArrayList;

public class SettingsGuideActivity extends DeviceSettingsBaseActivity {

   public static final int GUIDE_TYPE_MOTION_DETECTION = 1;
   public static final int GUIDE_TYPE_NOTIFICATION_INTERVAL = 2;

   public static final String EXT_GUIDE_TYPE = "ext_guide_type";

   /**
    * Defaults to GUIDE_TYPE_MOTION_DETECTION when the extra is missing. It must be set before
    * initView, which picks the toolbar title from it.
    */
   private int guideType;
   private SettingAdapter adapter;
   private ArrayList<SettingData> settingDataList = new ArrayList<>();
   private DeviceSettingsInfo settingsInfo;
   private DeviceFeature deviceFeature;

   /**
    * Builds the adapter over settingDataList while the list is still empty; onCreate fills it
    * afterwards and calls notifyDataSetChanged.
    */
   @Override
   protected void initView() {
      modifyToolBar((guideType == GUIDE_TYPE_MOTION_DETECTION) ? R.string.settings_motion_detection : R.string.new_notification);
      adapter = new SettingAdapter(settingDataList, this);
      adapter.setCheckButton(false);
      ListView listView = findViewById(R.id.guide_list);
      listView.setAdapter(adapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         @Override
         public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent();
            // Motion guide with zone support: row 0 opens DetectionAreaActivity and row 1 opens
            // MotionDetectionActivity. Without zone support, the only row, 0, opens
            // MotionDetectionActivity. In the notification guide, row 0 opens
            // NotificationSettingsActivity with the full settings info.
            switch (i) {
               case 0:
                  if (guideType == GUIDE_TYPE_MOTION_DETECTION) {
                     if (deviceFeature != null && deviceFeature.supportDetectZone) {
                        intent.setClass(SettingsGuideActivity.this, DetectionAreaActivity.class);
                     } else {
                        intent.setClass(SettingsGuideActivity.this, MotionDetectionActivity.class);
                     }
                  } else {
                     if (settingsInfo != null) {
                        intent.putExtra("settings_ext_device_info", settingsInfo);
                     }
                     intent.setClass(SettingsGuideActivity.this, NotificationSettingsActivity.class);
                  }
                  break;
               case 1:
                  if (guideType == GUIDE_TYPE_MOTION_DETECTION) {
                     intent.setClass(SettingsGuideActivity.this, MotionDetectionActivity.class);
                  }
                  break;
            }
            // Every target receives the device uuid and the settings info when it is present.
            if (settingsInfo != null) intent.putExtra("camera_ext_uuid", settingsInfo.uuid).putExtra("settings_ext_device_info", settingsInfo);
            startActivity(intent);
         }
      });
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      hideActionBar();
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_settings_guide);
      guideType = getIntent().getIntExtra(EXT_GUIDE_TYPE, GUIDE_TYPE_MOTION_DETECTION);
      settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
      initView();
      backClickEvent();

      if (guideType == GUIDE_TYPE_MOTION_DETECTION) {
         // The feature record is looked up by the camera's uid, so without a camera in CameraHub
         // no zone row is added.
         Camera camera = settingsInfo == null ? null : CameraHub.getInstance().getCamera(settingsInfo.uuid);
         if (camera != null) {
            deviceFeature = DeviceFeatureObjectBox.getDeviceFeature()
               .query()
               .equal(DeviceFeature_.uuid, camera.uid)
               .build().findFirst();
         }
         if (deviceFeature != null && deviceFeature.supportDetectZone) {
            SettingData detectionAreaData = new SettingData(getString(R.string.detection_zone), 0);
            settingDataList.add(detectionAreaData);
         }
         SettingData settingData = new SettingData(getString(R.string.detection_sensitivity), 0);
         settingDataList.add(settingData);
      } else {
         SettingData settingData = new SettingData(getString(R.string.settings_notification_interval), 0);
         settingDataList.add(settingData);
      }
      // The adapter was created in initView before these rows existed, so it must be told the list
      // changed.
      adapter.notifyDataSetChanged();
   }

   @Override
   public boolean shouldSetStatusBarColor() {
      return true;
   }

   /**
    * There is no loading state here to tear down.
    */
   @Override
   protected void onSetupFailed() {

   }
}
