/*
 * Guide screen shown before adding a 4G car device. The Next button stays dimmed until the user
 * ticks the checkbox, and a click notifies the OnAddDeviceListener so that the host can move on.
 * The add-device type comes from the arguments; type 5 changes the title.
 */
package com.tg.app.activity.device.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tg.app.R;
import com.tg.app.listener.OnAddDeviceListener;

public class Reset4gCarGuideFragment extends Fragment {

    private int addDeviceType;
    private OnAddDeviceListener addDeviceListener;

    public static Reset4gCarGuideFragment newInstance(int addDeviceType) {
        Reset4gCarGuideFragment fragment = new Reset4gCarGuideFragment();
        Bundle arg = new Bundle();
        // The type is read back in onCreate, and again in onActivityCreated, under the same key.
        arg.putInt("ext_add_device_type", addDeviceType);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            // Reads the same value onCreate already stored, so addDeviceType does not change here.
            // onCreateView runs earlier and uses the onCreate value; a missing key gives 0.
            addDeviceType = getArguments().getInt("ext_add_device_type");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            addDeviceType = getArguments().getInt("ext_add_device_type");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_4g_car_guide, container, false);

        final TextView mTvDeviceWifiAddTitle = view.findViewById(R.id.tv_device_wifi_add_title);
        // 5: WiFi + 4G device
        if (addDeviceType == 5) {
            mTvDeviceWifiAddTitle.setText(R.string.wifi_4g_device_add);
        }

        CheckBox cb_listener = view.findViewById(R.id.cb_listener);
        final Button btn_before_add_next = view.findViewById(R.id.btn_before_add_next);
        // The button starts dimmed at 0.4; the checkbox listener below switches alpha and enabled
        // state together.
        btn_before_add_next.setAlpha(0.4f);
        btn_before_add_next.setEnabled(false);
        btn_before_add_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set through setOnAddDeviceListener, a click does nothing.
                if (addDeviceListener != null){
                    addDeviceListener.onClickBtnForDevice();
                }
            }
        });

        cb_listener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking makes the button fully opaque and enabled; unticking dims it back to 0.4
                // and disables it.
                btn_before_add_next.setEnabled(isChecked);
                if (isChecked) {
                    btn_before_add_next.setAlpha(1f);
                } else {
                    btn_before_add_next.setAlpha(0.4f);
                }
            }
        });


        return view;
    }

    public void setOnAddDeviceListener(OnAddDeviceListener listener){
        addDeviceListener = listener;
    }
}
