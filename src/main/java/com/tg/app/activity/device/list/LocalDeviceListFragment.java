/*
 * Shows camera entries stored locally in ObjectBox instead of a server list, reusing the base list
 * fragment's views and adapter. getCameraList reloads every stored DeviceItem into deviceList and
 * redraws, and it runs on resume, on activity restart and after a deletion. Tapping an item
 * compares the connected Wi-Fi SSID with the item's uuid, and either opens the device with local
 * AP connection enabled or offers to delete the entry. Drawer and back actions close the whole
 * activity.
 */
package com.tg.app.activity.device.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.NetworkUtil;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.device.add.AddFragmentTabActivity;
import com.tg.app.util.LocalThumbnailUtils;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.TGAlertDialog;
import com.tg.data.bean.DeviceItem;

import java.util.List;

public class LocalDeviceListFragment extends DeviceListBaseFragment {
    private static final String TAG = "LocalDeviceListFragment";


    @Override
    protected void buildAdpater() {
        // The message button is hidden here and again in updateUI, so a redraw in the base class
        // does not bring it back.
        btnMessage.setVisibility(View.GONE);
        listAdapter();
    }

    @Override
    public void getCameraList() {
        // deviceItems stays null if the ObjectBox box is unavailable. The list is then cleared and
        // the screen shows no devices.
        List<DeviceItem> deviceItems = null;
        if (ObjectBoxUtil.getDeviceItem() != null) {
            deviceItems = ObjectBoxUtil.getDeviceItem().query().build().find();
        }

        if (deviceItems == null) {
            Log.i(TAG, "getCameraList: deviceItems = null");
        } else {
            Log.i(TAG, "getCameraList: deviceItems.size = " + deviceItems.size());
        }

        // The list is cleared before anything is added, so each call replaces the contents rather
        // than appending duplicates.
        deviceList.clear();
        if (deviceItems != null && deviceItems.size() > 0) {
            deviceList.addAll(deviceItems);
        }

        updateUI();
    }

    @Override
    public void onActivityRestart() {
        super.onActivityRestart();

        getCameraList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before super.onCreateView so the base class already sees the local mode while it
        // builds the view.
        isLocalList = true;
        View view = super.onCreateView(inflater, container, savedInstanceState);

        drawMenu.setBackgroundResource(R.mipmap.icon_device_list_back);
        mAdapter.setLocal(true);
        searchEdt.setVisibility(View.GONE);
        addDeviceHelper.setVisibility(View.GONE);

        return view;
    }

    @SuppressLint("StringFormatInvalid")
    private void showPlayFailDialog(final int position, final DeviceItem item) {

        new TGAlertDialog(getActivity()).builder()
                .setTitle(R.string.local_play_fail)
                .setMessage(String.format(getString(R.string.local_play_fail_msg), item.uuid))
                .setPositiveButton(R.string.brirolin_confirm, LocalDeviceListFragment::onConfirmClick)
                .setNegativeButton(getString(R.string.local_device_delete), view -> deleteLocalDevice(item, view))
                .show();
    }

    private static void onConfirmClick(View view) {
    }

    /**
     * Removes the record by its id and the cached thumbnail by uuid, then reloads from storage so
     * the adapter drops the row.
     */
    private void deleteLocalDevice(DeviceItem item, View view) {
        ObjectBoxUtil.getDeviceItem().remove(item.id);
        LocalThumbnailUtils.getInstance().deleteBitmap(item.uuid);
        getCameraList();
    }

    @Override
    public void onItemClick(int position, int viewId) {
        DeviceItem item = deviceList.get(position);
        // The item is marked open and online before either branch runs, so the entry in deviceList
        // changes even when the fail dialog is shown.
        item.is_open = 1;
        item.is_online = 1;
        WifiAp currentWifi = NetworkUtil.getConnectWifiSSID(getActivity());
        // When Wi-Fi reports an SSID that differs from the item's uuid, the dialog is shown
        // instead. An empty SSID, such as when not on Wi-Fi, goes straight to opening the device.
        if (!TextUtils.isEmpty(currentWifi.ssid) && !currentWifi.ssid.equals(item.uuid)) {
            showPlayFailDialog(position, item);
        } else {
            CameraHub.getInstance().setEnableLocalApConnect(true);
            openDevice(item, viewId);
        }
    }

    @Override
    public void onLoadMore(DeviceItem item) {

    }

    @Override
    public void onResume() {
        super.onResume();

        getCameraList();
    }

    @Override
    public void onViewClick() {
        // Local AP connection is enabled before the add flow starts, as it is before opening a
        // device.
        CameraHub.getInstance().setEnableLocalApConnect(true);
        Intent intent = new Intent(getActivity(), AddFragmentTabActivity.class);
        intent.putExtra("ext_add_device_type", 4);
        startActivity(intent);
    }

    @Override
    public void updateUI() {
        super.updateUI();
        btnMessage.setVisibility(View.GONE);
    }

    @Override
    protected void onDrawerClicked() {
        getActivity().finish();
    }

    @Override
    protected boolean onBackKeyClicked() {
        getActivity().finish();
        return true;
    }
}
