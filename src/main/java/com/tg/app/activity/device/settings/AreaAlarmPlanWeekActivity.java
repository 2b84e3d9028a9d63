/*
 * Edits which weekdays an area alarm plan is active on. A char array of '1' and '0' flags comes in
 * through the intent, each entry of R.array.weeks becomes a checkable row, taps flip both the row
 * flag and the char, and the submit footer returns the array as the result.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.welveto.custom.base.SettingData;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsListBaseActivity;

import java.util.ArrayList;

public class AreaAlarmPlanWeekActivity extends DeviceSettingsListBaseActivity {


	public static final String EXT_WEEK_SELECTS = "";

	private ArrayList<SettingData> weekSettings;

	/**
	 * Stored in reverse day order: row i maps to weekFlags[6 - i], so it needs at least seven
	 * entries.
	 */
	private char[] weekFlags;

	public AreaAlarmPlanWeekActivity() {
		weekFlags = new char[]{};
		weekSettings = new ArrayList<>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The result is returned under the same key, so the caller reads back the array it passed
		// in, now edited.
		char[] flags = intent.getCharArrayExtra(EXT_WEEK_SELECTS);
		if(flags != null) {
			weekFlags = flags;
		}
		initView();
		loadWeekFlags();
	}

	private void loadWeekFlags() {
		String[] weeks = getResources().getStringArray(R.array.weeks);
		for(int i = 0; i < weeks.length; i++) {
			SettingData settingData = new SettingData(weeks[i], 0);
			// Row 0 reads weekFlags[6] and row 6 reads weekFlags[0]; only '1' counts as selected.
			if(weekFlags[6-i] == '1') {
				settingData.setFlag(1);
			}else {
				settingData.setFlag(0);
			}
			weekSettings.add(settingData);
		}

		setDataList(weekSettings);

		getAdapter().notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		setTitle(R.string.area_alarm_mode_plan_settings);

		getAdapter().setIconImageResource(R.mipmap.week_day_check);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SettingData settingData = weekSettings.get(position);
				if(settingData.getFlag() == 0) {
					settingData.setFlag(1);
					// Written at the same reversed index that loadWeekFlags read, keeping the row
					// and the char in step.
					weekFlags[6-position] = '1';
				}else {
					settingData.setFlag(0);
					weekFlags[6-position] = '0';
				}
				getAdapter().notifyDataSetChanged();
			}
		});

		View view = (LayoutInflater.from(this)).inflate(R.layout.layout_list_btn, null);
		// Added as a non-selectable footer so tapping the button does not reach the item click
		// listener.
		getListView().addFooterView(view, null, false);

		view.findViewById(R.id.btn_list_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra(EXT_WEEK_SELECTS, weekFlags);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onSetupFailed() {

	}
}
