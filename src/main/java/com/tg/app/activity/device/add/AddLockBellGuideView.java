/*
 * Embeddable view version of the lock-bell preparation screen: it inflates the same layout, gates
 * the next button on the agreement checkbox, and opens the same help document. Unlike the
 * activity, it starts no setup screen itself. A tap on next is handed to the
 * OnApResetFinishListener set by the host, and back closes the host only when the view's context
 * is an Activity.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.module.add.guide.OnApResetFinishListener;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.app.util.UriUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.bean.DeviceSettingsInfo_;

import io.objectbox.Box;

public class AddLockBellGuideView extends FrameLayout {

    /**
     * Null until setOnApResetFinishListener is called; while it is null, the next button does
     * nothing.
     */
    private OnApResetFinishListener finishListener;

    public AddLockBellGuideView(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public AddLockBellGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public AddLockBellGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    /**
     * All three constructors route here, so the view works the same whether it is built from code
     * or inflated from XML.
     */
    private void setupViews() {
        inflate(getContext(), R.layout.activity_add_lockbell, this);

        Button hearTipsButton = findViewById(R.id.hear_tips_button);
        // Disabled at first; the checkbox listener below is the only thing that enables it again.
        ActivityHelper.setLoginStyleButtonEnable(hearTipsButton, false);
        hearTipsButton.setOnClickListener(this::onNextClick);
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);
        findViewById(R.id.tv_preparation_before_add_description).setOnClickListener(this::openHelpDoc);
        CheckBox cbAgree = (CheckBox) findViewById(R.id.cb_message_filter_device_all);
        cbAgree.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            ActivityHelper.setLoginStyleButtonEnable(hearTipsButton, isChecked);
        });
    }

    private void onBackClick(View view) {
        // A view created with a non-Activity context, such as an application context, ignores the
        // back tap.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.finish();
        }
    }

    private void onNextClick(View view) {
        if (finishListener != null) {
            finishListener.onFinishSetting();
        }
    }

    private void openHelpDoc(View view) {
        // Unlike the activity, this makes a fresh random id on every help tap, so successive taps
        // query different ids.
        String deviceUuid = String.format("and_%s", StringUtils.getRandomStr(5));
        Box<DeviceSettingsInfo> infoBox = ObjectBoxUtil.getDeviceSettingsInfo();
        Intent intent = new Intent();
        if (infoBox != null) {
            // findFirst yields null when no record has that uuid; the result is put into the
            // intent either way.
            DeviceSettingsInfo device = infoBox.query().equal(DeviceSettingsInfo_.uuid, deviceUuid).build().findFirst();
            intent.putExtra("settings_ext_device_info", device);
        }
        // The help page opens only when the context is an Activity; otherwise the prepared intent
        // is dropped.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            UriUtil.openServePlayImpl(
                    activity,
                    intent,
                    "/webview/docs/door-lock-with-camera/how-to-enter-config-network-mode",
                    "",
                    0
            );
        }
    }

    /**
     * The host must call this before the user taps next for the tap to have any effect.
     */
    public void setOnApResetFinishListener(OnApResetFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
