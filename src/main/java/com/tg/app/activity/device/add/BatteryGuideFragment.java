/*
 * A single guide page whose title asks the user to power on the camera. Next is forwarded to the
 * hosting activity's add listener.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.tg.app.databinding.FragmentBatteryGuideBinding;
import com.tg.app.listener.OnAddDeviceListener;

/** The first step of adding a battery camera: power it on; Next goes on in the hosting add flow. */
public class BatteryGuideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentBatteryGuideBinding binding = FragmentBatteryGuideBinding.inflate(inflater, container, false);
        binding.tvBatteryGuideTitle.setText(com.tg.app.R.string.device_add_qrcode_turn_on_power);
        binding.btnBatteryAddNext.setOnClickListener(this::onNextClick);
        return binding.getRoot();
    }

    private void onNextClick(View view) {
        // Only a host that implements OnAddDeviceListener can move the flow on. With any other
        // host, or when the fragment is detached, Next does nothing.
        if (getActivity() instanceof OnAddDeviceListener) {
            ((OnAddDeviceListener) getActivity()).onClickBtnForDevice();
        }
    }
}
