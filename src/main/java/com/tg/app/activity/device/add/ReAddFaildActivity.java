/*
 * Shown after re-adding a device fails. It reads "wifi_uuid" from the intent and uses it for three
 * server calls through TGHttp: the share-image URL, the device owner, and a share request. Results
 * are delivered on the main thread. The owner string is formatted into the header text, and the
 * share-image URL, either the one returned or a fixed fallback, is turned into a download path on
 * a background pool. For languages not starting with "zh-cn", the add_wechat button becomes a mail
 * request. The buttons lead back to the device list, to the reset-device screen, or to a share
 * request that opens ShareFinishActivity on success.
 */
package com.tg.app.activity.device.add;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.helper.ActivityHelper;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGToast;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.http.entity.EmptyBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ReAddFaildActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Taken from the "wifi_uuid" extra. It stays null if that extra is missing, and it is still
     * sent as the "uuid" value in every request.
     */
    private String wifiUuid;
    /**
     * Set to the fallback at the end of onCreate; a successful share-image response then replaces
     * it before the download path is resolved.
     */
    private String shareImageUrl;
    private TextView ownerInfoView;
    private String imagePath;
    /**
     * Fallback image URL, kept when the share-image request fails.
     */
    private final static String DEFAULT_SHARE_IMAGE_URL = "https://test-media-cloud.example/cloud_server/app/images/device_share/2021/04/23/" +
            "\u5ba2\u5385-share_device_to_an_account.png";
    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        ownerInfoView = findViewById(R.id.app_name);
        findViewById(R.id.back_toolbar).setOnClickListener(this::gotoDeviceList);
        findViewById(R.id.add).setOnClickListener(this::jumpToResetDevice);
        findViewById(R.id.add_wechat).setOnClickListener(this::onAddWechatClick);
        modifyToolBar(null, false);
        String language = LanguageUtils.getLanguage(TGApplicationBase.getApplicationContext());
        // An empty language keeps the default button. So does one starting with "zh-cn"; anything
        // else, e.g. "en-us", gets the mail text and icon.
        if (!TextUtils.isEmpty(language) && !language.startsWith("zh-cn")) {
            TextView tv_mail_request = (Button) findViewById(R.id.add_wechat);
            tv_mail_request.setText(R.string.txt_mail_request);
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_mail);
            tv_mail_request.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_toolbar) {
            finish();
        } else if (id == R.id.rl_about_layout) {
            if (GoogleUtils.isGoogleChannel()) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                // resolveActivity returns null when no installed app handles the market: scheme,
                // so startActivity is skipped rather than throwing.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } else if (id == R.id.agreementtv) {
            ActivityHelper.getAgreementForWebView(this, 1);
        } else if (id == R.id.policytv) {
            ActivityHelper.getAgreementForWebView(this, 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DimenUtil.px2dp(this,getResources().getDisplayMetrics().heightPixels);
        setContentView(R.layout.activity_faild_readd_device);
        initView();
        if (getIntent() != null){
            wifiUuid = getIntent().getStringExtra("wifi_uuid");
        }
        // The callbacks are delivered to the main thread, so they cannot run before onCreate
        // returns; by then the fallback URL set below is already in place.
        loadShareImage();
        hideActionBar();
        loadOwnerInfo();
        shareImageUrl = DEFAULT_SHARE_IMAGE_URL;
    }

    private void gotoDeviceList(View v){
        ActivityHelper.gotoDeviceListPage(this);
    }

    private void loadShareImage(){
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uuid", wifiUuid);
        TGHttp.getInstance()
                .getShareImg(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onSuccess(String content) {
                        // On success the server URL replaces the fallback. On error the fallback
                        // is kept, but a download path is still resolved.
                        shareImageUrl = content;
                        downloadShareImageAsync();
                    }

                    @Override
                    public void onResponseError(int code, String tip) {
                        downloadShareImageAsync();
                    }
                });
    }

    private void loadOwnerInfo(){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("uuid", wifiUuid);
        TGHttp.getInstance().getQueryOwner(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        TGLog.d("content = " + s);
                        // A null response leaves the owner text unchanged. A server error only
                        // shows its tip as a toast.
                        if (s != null) {
                            String format = String.format(getString(R.string.txt_device_owner_info_1), s);
                            ownerInfoView.setText(format);
                        }
                    }

                    @Override
                    public void onResponseError(int code, String tip) {
                        showToast(tip);
                    }
                });
    }

    private void downloadShareImageAsync(){
        // Runs getDownloadPath on the pool thread, off the main thread; imagePath is written from
        // that thread.
        TGThreadPool.execute(() -> resolveDownloadPath());
    }

    private void resolveDownloadPath(){
        imagePath = ImageUtils.getDownloadPath(shareImageUrl);
        TGLog.d("path ===" + imagePath);
    }

    private void jumpToResetDevice(View view){
        // The third argument is always null from this screen.
        ActivityHelper.jump2ResetDeviceActivity(this,wifiUuid,null);
    }

    private void onAddWechatClick(View v) {
        shareApp();
    }

    private void shareApp() {
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("uuid",wifiUuid);
        TGHttp.getInstance().getShareApp(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<EmptyBean>() {

                    @Override
                    public void onResponseError(int code, String tip) {
                        TGLog.d("errorInfo = " + tip);
                        TGToast.showToast(tip);
                    }

                    @Override
                    public void onSuccess(EmptyBean emptyBean) {
                        TGLog.d("EmptyBean = " + emptyBean);
                        Intent intent = new Intent(ReAddFaildActivity.this, ShareFinishActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onOtherError(String error) {
                        TGLog.d("error = " + error);
                    }
                });
    }
}
