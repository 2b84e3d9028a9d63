/*
 * Shows the first screen of the generic add flows: preparation text picked by add type, plus a
 * Next button that forwards to the host's onClickBtnForDevice. Only the QR-code type turns on
 * voice prompts. For that type, onResume makes a new SoundPlayerManager and starts the download of
 * a clip one second later, and onPause cancels pending posts and destroys the player. The QR type
 * also shows a tips link that opens a popup and plays a different clip. For the scan-QR type, Next
 * stays disabled until the checkbox is ticked.
 */
package com.tg.app.activity.device.add;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaldefen.view.PopupWindowHelper;
import com.tg.app.R;
import com.tg.app.helper.AppHelper;
import com.tg.app.listener.OnAddDeviceListener;
import com.tg.appcommon.android.DeviceAddSoundConstants;
import com.tg.appcommon.android.SoundPlayerManager;

public class AddGuideFragment extends Fragment {

    private OnAddDeviceListener listener;
    private TextView descriptionText;
    private TextView tipsText;
    private TextView apLocalTipsText;
    private CheckBox listenerCheckBox;
    private Button nextButton;

    private PopupWindowHelper tipsPopup;
    /**
     * Set only in onActivityCreated for the QR type; every sound method returns early while it is
     * false.
     */
    private boolean soundEnabled = false;
    private SoundPlayerManager soundPlayer;
    /**
     * Holds the delayed download on the main thread; stopSound clears it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int addType;

    /**
     * Keeping the type in the arguments lets it survive recreation; the key string matches
     * AddFragmentTabActivity.EXT_DEVICE_ADD_TYPE.
     */
    public static AddGuideFragment newInstance(int addType) {

        AddGuideFragment fragment = new AddGuideFragment();
        Bundle args = new Bundle();

        args.putInt("ext_add_device_type", addType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments addType stays 0, which matches no branch, so the layout's default text
        // stays.
        if (getArguments() != null) {
            addType = getArguments().getInt("ext_add_device_type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_add_guide, container, false);
        descriptionText = view.findViewById(R.id.tv_preparation_before_add_description);
        tipsText = view.findViewById(R.id.tips);
        apLocalTipsText = view.findViewById(R.id.ap_local_tips);
        listenerCheckBox = view.findViewById(R.id.cb_listener);
        nextButton = view.findViewById(R.id.btn_before_add_next);

        nextButton.setOnClickListener(this::onNextClick);
        listenerCheckBox.setOnCheckedChangeListener(this::onListenerChecked);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so the view fields used below are already set.
        super.onActivityCreated(savedInstanceState);
        if (addType == AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE) {
            soundEnabled = true; //二维码的情况
            descriptionText.setText(R.string.device_add_qrcode_turn_on_power);
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWifiResetTips();
                }
            });

        } else if (addType == AddFragmentTabActivity.DEVICE_ADD_TYPE_AP) {
            descriptionText.setText(R.string.device_add_ap_turn_on_power);
        } else if (addType == AddFragmentTabActivity.DEVICE_ADD_TYPE_LAN) {
            descriptionText.setText(R.string.preparation_before_add_lan_description);
        } else if (addType == AddFragmentTabActivity.DEVICE_ADD_TYPE_AP_LOCAL) {
            descriptionText.setText(R.string.device_add_ap_turn_on_power);
            apLocalTipsText.setVisibility(View.VISIBLE);
        } else if (addType == AddFragmentTabActivity.DEVICE_ADD_TYPE_QRCODE_SCAN) {
            descriptionText.setText(R.string.device_add_ap_turn_on_power);
            nextButton.setEnabled(false);
            listenerCheckBox.setVisibility(View.VISIBLE);
        }
        // When AppHelper.isDuomigeApp() is true, AppHelper.setDuoigeText rewrites these three
        // views after the type-specific text.
        if (AppHelper.isDuomigeApp()) {
            AppHelper.setDuoigeText(descriptionText, listenerCheckBox, tipsText);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onActivityCreated has already run by now, so for non-QR types playSound returns at once.
        playSound(DeviceAddSoundConstants.WifiPower(getActivity()));
    }

    @Override
    public void onPause() {
        super.onPause();

        stopSound();
    }

    private void stopSound() {
        // Removing all callbacks drops a pending download so it cannot fire after the fragment is
        // paused.
        if (!soundEnabled) return;

        handler.removeCallbacksAndMessages(null);

        if (soundPlayer != null) {
            soundPlayer.destroy();
        }
    }

    private void downloadSound(String voiceURL) {
        // The download runs one second later, when the fragment may be detached, so a null
        // activity skips it.
        if (getActivity() == null) return;

        if (soundPlayer != null) {
            soundPlayer.download(voiceURL, true);
        }
    }

    private void playSound(String voiceURL) {
        // Each call destroys the previous player and builds a new one, so the reset clip from the
        // tips link replaces the power clip.
        if (!soundEnabled) return;

        if (soundPlayer != null) {
            soundPlayer.destroy();
        }

        if (getActivity() == null) return;

        soundPlayer = SoundPlayerManager.create(getActivity());

        //延迟在播放
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> downloadSound(voiceURL), 1000);
    }

    private void onNextClick(View view) {
        if (listener != null) {
            listener.onClickBtnForDevice();
        }
    }

    private void onListenerChecked(CompoundButton button, boolean isChecked) {
        // The checkbox is only visible for scan-QR, so it only gates Next in that flow.
        nextButton.setEnabled(isChecked);
    }

    private PopupWindowHelper tipsPopupWindow() {
        // The callbacks use the tipsPopup field, which showWifiResetTips assigns before calling
        // showPopupWindow.
        return new PopupWindowHelper() {
            @Override
            protected void initView(@NonNull View root) {
                TextView tipsOneTitle = root.findViewById(R.id.tv_ap_tips_setup_one_title);
                TextView tipsTwoTitle = root.findViewById(R.id.tv_ap_tips_setup_two_title);
                TextView tipsThreeTitle = root.findViewById(R.id.tv_ap_tips_setup_three_title);

                TextView tipsOneContent = root.findViewById(R.id.tv_ap_tips_setup_one_content);
                TextView tipsTwoContent = root.findViewById(R.id.tv_ap_tips_setup_two_content);

                tipsOneTitle.setText(R.string.qr_code_tips_one_title);
                tipsTwoTitle.setText(R.string.qr_code_tips_two_title);
                tipsThreeTitle.setText(R.string.qr_code_tips_three_title);

                tipsOneContent.setText(R.string.qr_code_tips_one_content);
                tipsTwoContent.setText(R.string.qr_code_tips_two_content);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void setPopupWindowListener(@NonNull View root) {
                tipsPopup.setOnDismissListener(this::onPopupDismiss);
                root.findViewById(R.id.add_close).setOnClickListener(this::onCloseClick);
                tipsPopup.getPopupWindow().setTouchInterceptor(this::onPopupTouch);
            }

            @Override
            protected void setTouchable() {
                tipsPopup.setTouchableImpl(true, false, false);
            }

            private void onCloseClick(View view) {
                tipsPopup.dismissPopupWindow();
            }

            private void onPopupDismiss() {
                // Restores the host activity's earlier attributes when the popup closes.
                tipsPopup.setOldAttributes(getActivity());
            }

            private boolean onPopupTouch(View view, MotionEvent event) {
                // Returning false leaves touch events unconsumed, so they are handled as usual.
                return false;
            }
        };
    }

    private void showWifiResetTips() {
        if (soundEnabled) {
            playSound(DeviceAddSoundConstants.WifiReset(getActivity()));
        }

        // A new helper is built on every tap rather than reused.
        tipsPopup = tipsPopupWindow();
        tipsPopup.showPopupWindow(getActivity(), R.layout.ap_add_tip_pop, getView(), Gravity.CENTER);
    }

    public void setListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }
}
