/*
 * Wraps the views of the activity_change_device_wifi layout in one object: retry and send buttons,
 * the search and retry containers, a checkbox, Wi-Fi name and password fields, a clear icon, a
 * Wi-Fi container, a list, a tips text and the toolbar. inflate builds the tree from the layout
 * and always passes its root to bind. bind resolves all twelve children in a fixed order and hands
 * them to the private constructor. bind fails on the first absent child, so either every field is
 * set or no binding exists.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

public final class ActivityChangeDeviceWifiBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final Button btnChangeCameraWifiSearchRetry;

    @NonNull
    public final Button btnSearchConnectSendWifiInfo;

    @NonNull
    public final LinearLayout changeCameraWifiSearchLayout;

    @NonNull
    public final LinearLayout changeCameraWifiSearchRetryLayout;

    @NonNull
    public final CheckBox checkboxSearchConnect;

    @NonNull
    public final EditText edtSearchConnectWifiName;

    @NonNull
    public final EditText edtSearchConnectWifiPassword;

    @NonNull
    public final ImageView ivSearchConnectClear;

    @NonNull
    public final LinearLayout llSearchConnectWifi;

    @NonNull
    public final ListView searchConnectList;

    @NonNull
    public final TextView settingChangeDeviceWifiTipsTextView;

    /**
     * Declared as plain View, so any widget class under the toolbar ID passes the lookup without a
     * type check.
     */
    @NonNull
    public final View toolbar;

    /**
     * Reached only from bind once all twelve lookups succeed, so no argument is ever null.
     */
    private ActivityChangeDeviceWifiBinding(@NonNull RelativeLayout rootView,
            @NonNull Button btnChangeCameraWifiSearchRetry,
            @NonNull Button btnSearchConnectSendWifiInfo,
            @NonNull LinearLayout changeCameraWifiSearchLayout,
            @NonNull LinearLayout changeCameraWifiSearchRetryLayout,
            @NonNull CheckBox checkboxSearchConnect, @NonNull EditText edtSearchConnectWifiName,
            @NonNull EditText edtSearchConnectWifiPassword, @NonNull ImageView ivSearchConnectClear,
            @NonNull LinearLayout llSearchConnectWifi, @NonNull ListView searchConnectList,
            @NonNull TextView settingChangeDeviceWifiTipsTextView, @NonNull View toolbar) {
        this.rootView = rootView;
        this.btnChangeCameraWifiSearchRetry = btnChangeCameraWifiSearchRetry;
        this.btnSearchConnectSendWifiInfo = btnSearchConnectSendWifiInfo;
        this.changeCameraWifiSearchLayout = changeCameraWifiSearchLayout;
        this.changeCameraWifiSearchRetryLayout = changeCameraWifiSearchRetryLayout;
        this.checkboxSearchConnect = checkboxSearchConnect;
        this.edtSearchConnectWifiName = edtSearchConnectWifiName;
        this.edtSearchConnectWifiPassword = edtSearchConnectWifiPassword;
        this.ivSearchConnectClear = ivSearchConnectClear;
        this.llSearchConnectWifi = llSearchConnectWifi;
        this.searchConnectList = searchConnectList;
        this.settingChangeDeviceWifiTipsTextView = settingChangeDeviceWifiTipsTextView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChangeDeviceWifiBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChangeDeviceWifiBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params and attachment is left to addView below, so
        // attachToParent true with a null parent fails there rather than in inflate.
        View root = inflater.inflate(R.layout.activity_change_device_wifi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChangeDeviceWifiBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one is reported by its ID.
        int id;
        // Breaking out of this labeled block skips the return and carries the current id to the
        // throw; for example, a tree missing only the password field leaves id equal to
        // R.id.edt_search_connect_wifi_password.
        missingId: {
            id = R.id.btn_change_camera_wifi_search_retry;
            Button btnChangeCameraWifiSearchRetry = ViewBindings.findChildViewById(rootView, id);
            if (btnChangeCameraWifiSearchRetry == null) {
                break missingId;
            }

            id = R.id.btn_search_connect_send_wifi_info;
            Button btnSearchConnectSendWifiInfo = ViewBindings.findChildViewById(rootView, id);
            if (btnSearchConnectSendWifiInfo == null) {
                break missingId;
            }

            // The search and retry containers are looked up separately even though both are
            // LinearLayouts, so each break reports its own ID.
            id = R.id.change_camera_wifi_search_layout;
            LinearLayout changeCameraWifiSearchLayout = ViewBindings.findChildViewById(rootView, id);
            if (changeCameraWifiSearchLayout == null) {
                break missingId;
            }

            id = R.id.change_camera_wifi_search_retry_layout;
            LinearLayout changeCameraWifiSearchRetryLayout = ViewBindings.findChildViewById(rootView, id);
            if (changeCameraWifiSearchRetryLayout == null) {
                break missingId;
            }

            id = R.id.checkbox_search_connect;
            // The lookup result is cast to CheckBox by the assignment; a view of another class
            // under this ID throws ClassCastException rather than breaking out.
            CheckBox checkboxSearchConnect = ViewBindings.findChildViewById(rootView, id);
            if (checkboxSearchConnect == null) {
                break missingId;
            }

            id = R.id.edt_search_connect_wifi_name;
            EditText edtSearchConnectWifiName = ViewBindings.findChildViewById(rootView, id);
            if (edtSearchConnectWifiName == null) {
                break missingId;
            }

            // The name and password fields are separate lookups, so a layout that drops one still
            // fails with a message naming that exact field.
            id = R.id.edt_search_connect_wifi_password;
            EditText edtSearchConnectWifiPassword = ViewBindings.findChildViewById(rootView, id);
            if (edtSearchConnectWifiPassword == null) {
                break missingId;
            }

            id = R.id.iv_search_connect_clear;
            ImageView ivSearchConnectClear = ViewBindings.findChildViewById(rootView, id);
            if (ivSearchConnectClear == null) {
                break missingId;
            }

            id = R.id.ll_search_connect_wifi;
            LinearLayout llSearchConnectWifi = ViewBindings.findChildViewById(rootView, id);
            if (llSearchConnectWifi == null) {
                break missingId;
            }

            id = R.id.search_connect_list;
            ListView searchConnectList = ViewBindings.findChildViewById(rootView, id);
            if (searchConnectList == null) {
                break missingId;
            }

            id = R.id.setting_change_device_wifi_tips_text_view;
            TextView settingChangeDeviceWifiTipsTextView = ViewBindings.findChildViewById(rootView, id);
            if (settingChangeDeviceWifiTipsTextView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            View toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameter order. Several neighbours
            // share a type, so swapping two LinearLayouts or two Buttons would compile and bind
            // the wrong views.
            return new ActivityChangeDeviceWifiBinding((RelativeLayout) rootView,
                    btnChangeCameraWifiSearchRetry, btnSearchConnectSendWifiInfo,
                    changeCameraWifiSearchLayout, changeCameraWifiSearchRetryLayout,
                    checkboxSearchConnect, edtSearchConnectWifiName, edtSearchConnectWifiPassword,
                    ivSearchConnectClear, llSearchConnectWifi, searchConnectList,
                    settingChangeDeviceWifiTipsTextView, toolbar);
        }
        // getResourceName returns the fully qualified resource name. When the toolbar is absent,
        // the message reads Missing required view with ID: followed by package:id/toolbar.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
