/*
 * Guide page in the add-device flow. newInstance packs the device type and from-UI tag into the
 * arguments, onCreate reads them back, and onCreateView builds the page from them. The Next button
 * starts dimmed and follows the agreement checkbox. Taps on Next and on the no-sound help are
 * passed to the OnAddDeviceListener that the host sets through setOnAddDeviceListener. For type 8
 * without fine location permission, it opens a location-permission guide.
 */
package com.tg.app.activity.device.add;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.tg.app.R;
import com.tg.app.helper.AppHelper;
import com.tg.app.listener.OnAddDeviceListener;

public class Add4gCarGuideFragment extends Fragment {
    private static final String TAG = "Add4gCarGuideFragment";

    /**
     * May be null. Until the host sets it, taps on Next and on the help text do nothing.
     */
    private OnAddDeviceListener listener;
    private int addDeviceType;
    private String fromUi;


    public static Add4gCarGuideFragment newInstance(int param1, String fromUiAddDevice) {
        Add4gCarGuideFragment fragment = new Add4gCarGuideFragment();
        Bundle args = new Bundle();
        args.putInt("ext_add_device_type", param1);
        args.putString("from_ui_add_device", fromUiAddDevice);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The enabled state copies the checkbox. Alpha is 1.0 when it is checked and 0.4 otherwise,
     * the same dim value set in onCreateView.
     */
    private static void setNextButtonEnabled(Button btnNext, CompoundButton compoundButton, boolean isChecked) {
        btnNext.setEnabled(isChecked);
        if (isChecked) {
            btnNext.setAlpha(1.0f);
        } else {
            btnNext.setAlpha(0.4f);
        }
    }

    private void onNextClicked(View view) {
        if (listener != null) {
            listener.onClickBtnForDevice();
        }
    }

    private void onNoSoundClicked(View view) {
        if (listener != null) {
            listener.onNoSoundBtnForDevice();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type stays 0 and fromUi stays null, so the default title is shown
        // and no permission guide opens.
        if (getArguments() != null) {
            addDeviceType = getArguments().getInt("ext_add_device_type");
            String fromUiVal = getArguments().getString("from_ui_add_device");
            fromUi = fromUiVal;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_4g_car_guide, container, false);
        TextView tvTitle = view.findViewById(R.id.tv_device_wifi_add_title);
        // Type 5 swaps in the Wi-Fi/4G title. Every other type keeps the layout's title.
        if (addDeviceType == 5) {
            tvTitle.setText(R.string.wifi_4g_device_add);
        }
        TextView tvNoSound = view.findViewById(R.id.tv_device_ap_add_help);
        tvNoSound.setOnClickListener(this::onNoSoundClicked);
        CheckBox cbAgree = view.findViewById(R.id.cb_listener);
        Button tvNext = view.findViewById(R.id.btn_before_add_next);
        // Dimmed and disabled at first to match the unchecked checkbox. The enabled state changes only when the
        // checkbox changes.
        tvNext.setAlpha(0.4f);
        tvNext.setEnabled(false);
        tvNext.setOnClickListener(this::onNextClicked);
        cbAgree.setOnCheckedChangeListener((compoundButton, isChecked) ->  setNextButtonEnabled(tvNext, compoundButton, isChecked));

        // 添加定位权限提示
        if (addDeviceType == 8 && ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Runs every time the view is created while type is 8 and fine location is still not
            // granted, so the guide can reappear on each return.
            LocationGrantGuideActivity.launch(getActivity());
        }

        // In the Duomige app variant, the title, checkbox and help texts are replaced after the
        // normal setup.
        if (AppHelper.isDuomigeApp()) {
            AppHelper.setDuoigeText(tvTitle, cbAgree, tvNoSound);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void setOnAddDeviceListener(OnAddDeviceListener listener) {
        this.listener = listener;
    }

}
