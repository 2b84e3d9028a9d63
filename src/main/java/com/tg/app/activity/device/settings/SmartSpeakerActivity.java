/*
 * Shows the smart speakers linked to one device and opens a player for the one the user taps.
 * onCreate builds the list view first, then reads the DeviceSettingsInfo extra and fetches
 * speakers by its deviceID. The results refill the shared list in place and switch between the
 * list and an empty-state layout, while any fetch error shows a toast and closes the screen.
 * Pressing back returns the settings info unchanged with an OK result.
 */
package com.tg.app.activity.device.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.RequiresApi;

import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SmartSpeakerAdapter;
import com.tg.app.util.UriUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.SmartSpeakerBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SmartSpeakerActivity extends DeviceSettingsBaseActivity {

    private DeviceSettingsInfo       settingsInfo;

    /**
     * This is the same list instance the adapter is built on, so it is only cleared and refilled,
     * never replaced, and notifyDataSetChanged is enough to redraw.
     */
    private final ArrayList<SmartSpeakerBean> speakers = new ArrayList<>();
    private SmartSpeakerAdapter adapter;

    private void playSmartSpeaker(AdapterView<?> adapterView, View view, int i, long l) {
        // Ignores a click whose index falls outside the current list, for example after a refresh
        // has emptied it.
        if (speakers.size() > 0 && i >= 0 && i < speakers.size())
        {
            SmartSpeakerBean user = speakers.get(i);
            TGLog.d("url:"+user.getUrl()+", name:"+user.getName());
            String url = user.getUrl();
            // Only the speaker's url is taken from the bean; the current intent is passed along
            // with it.
            UriUtil.openServePlayImpl(this, getIntent(), url, "", 0);
        }
    }

    public void getSmartSpeakers(long device_id) {
        HashMap<String, String> headers = new HashMap<>();
        // The device id goes out as a decimal string under "device_id".
        headers.put("device_id", String.valueOf(device_id));
        TGHttp.getInstance()
                .smartSpeakers(headers)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<List<SmartSpeakerBean>>() {
                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                        TGToast.showToast(error);
                        // Both error paths end the screen, so there is no retry here; reopening
                        // the screen fetches again.
                        SmartSpeakerActivity.this.finish();
                    }

                    @Override
                    public void onResponseError(int code, String errorInfo) {
                        TGLog.d("errorInfo = " + errorInfo);
                        TGToast.showToast(errorInfo);
                        SmartSpeakerActivity.this.finish();
                    }

                    @Override
                    public void onSuccess(List<SmartSpeakerBean> content) {
                        TGLog.d("content = " + content.size());
                        speakers.clear();
                        speakers.addAll(content);
                        // With zero speakers the empty-state layout shows and the list hides; with
                        // one or more it is the reverse.
                        SmartSpeakerActivity.this.findViewById(R.id.no_user_linearlayout).setVisibility(speakers.size() == 0 ? View.VISIBLE : View.GONE);
                        SmartSpeakerActivity.this.findViewById(R.id.user_list).setVisibility(speakers.size() == 0 ? View.GONE : View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    protected void initView() {
        adapter = new SmartSpeakerAdapter(speakers, this);
        ListView listView = (ListView) findViewById(R.id.user_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((AdapterView<?> adapterView, View view, int i, long l) -> {
            SmartSpeakerActivity.this.playSmartSpeaker(adapterView, view, i, l);
        });
    }

    @Override
    protected boolean onBackClick() {
        Intent intent = new Intent();
        intent.putExtra("settings_ext_device_info", settingsInfo);
        // -1 is Activity.RESULT_OK. settingsInfo goes back exactly as received, since this screen
        // never edits it.
        setResult(-1, intent);
        return super.onBackClick();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and setContentView, because a window feature must be set
        // before any content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_speakers_mgr);
        // initView must run before getSmartSpeakers, because onSuccess calls
        // adapter.notifyDataSetChanged and the adapter is created there.
        initView();

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        getSmartSpeakers(settingsInfo.deviceID);

        backClickEvent();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
