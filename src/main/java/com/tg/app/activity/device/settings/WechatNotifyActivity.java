/*
 * Shows a device's notification setup page for the "wechat" third_platform. On creation it queries
 * the backend by device uuid for a title, text and image URL, fills the views, and loads the image
 * with Glide. The query subscribes on an RxJava io thread and delivers results on the main thread.
 * The returned URL is kept in imageUrl. The submit button later checks the media-image permission
 * and downloads that URL to the album on a thread pool.
 */
package com.tg.app.activity.device.settings;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.joooonho.SelectableRoundedImageView;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.WechatInfoBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class WechatNotifyActivity extends BaseActivity {

    private static final String TAG          = "AddPicBirdActivity";
    private static final int    REQUEST_CODE = 1208;

    /**
     * Set from the query reply, even when empty or null, and read by saveImage at click time.
     * Before a reply arrives it is still null.
     */
    private String               imageUrl;
    private SelectableRoundedImageView imageView;
    private TextView             titleTextView;
    private TextView             contentTextView;
    private DeviceItem           deviceItem;
    private DeviceSettingsInfo   settingsInfo;
    private Button               submitButton;

    /**
     * Errors are only logged, leaving the layout's default title, text and image in place. Each
     * field is applied only when non-empty, so a reply with an empty title keeps the current one.
     */
    private void queryWechatInfo(String uuid) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uuid", uuid);
        hashMap.put("third_platform", "wechat");
        TGHttp.getInstance()
                .getDeviceWechat(hashMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<WechatInfoBean>() {

                    @Override
                    public void onResponseError(int errorCode, String errorInfo) {
                        String error = "errorCode = " + errorCode + " , errorInfo = " + errorInfo;
                        TGLog.i(TAG, "[query][onResponseError] " + error);
                    }

                    @Override
                    public void onSuccess(WechatInfoBean wechatInfoBean) {
                        if (null != wechatInfoBean) {
                            if (!StringUtils.isEmpty(wechatInfoBean.title)) {
                                titleTextView.setText(wechatInfoBean.title);
                            }
                            if (!StringUtils.isEmpty(wechatInfoBean.content)) {
                                contentTextView.setText(wechatInfoBean.content);
                            }
                            if (!StringUtils.isEmpty(wechatInfoBean.img_url)) {
                                loadImage(imageView, wechatInfoBean.img_url, null);
                            }
                            imageUrl = wechatInfoBean.img_url;
                        }
                    }

                    @Override
                    public void onOtherError(String errorInfo) {
                        TGLog.i(TAG, "[query][onOtherError] " + errorInfo);
                    }
                });
    }

    /**
     * saveImage is passed to checkPermissionFirst for READ_MEDIA_IMAGES, together with the two
     * strings for the permission prompt, so the download starts only through that check.
     */
    public void downloadImage() {
        final PermissionUtil permissionUtil = new PermissionUtil(this);
        String noStorageAuthority = ResourcesUtil.getString(com.module.appcommon.R.string.no_storage_permission_to_finish);
        String tipMessage = ResourcesUtil.getString(com.module.appcommon.R.string.enable_permission_storage);
        permissionUtil.checkPermissionFirst(Manifest.permission.READ_MEDIA_IMAGES, this::saveImage, noStorageAuthority, tipMessage);
    }

    @Override
    public void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackToolbarClick);

        imageView = findViewById(R.id.iv_image);
        titleTextView = findViewById(R.id.tv_device_title);
        contentTextView = findViewById(R.id.tv_device_content);
        submitButton = findViewById(R.id.btn_submit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadImage();
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Paths starting with "/" are treated as local files and skip both the memory and disk caches;
     * other URIs cache the decoded resource on disk. The uri is stored as a view tag before
     * loading and compared when the image is ready. If the same ImageView gets a newer uri before
     * an older load finishes, the older image is dropped. A half-size thumbnail is requested
     * alongside the full image.
     */
    public void loadImage(final ImageView imageView, final String uri, final ImageUtils.ImageLoadListener imageLoadListener) {
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.RESOURCE;
        boolean skipMemoryCache = false;
        if (uri.startsWith("/")) {
            skipMemoryCache = true;
            diskCacheStrategy = DiskCacheStrategy.NONE;
        }
        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(diskCacheStrategy)
                .dontAnimate()
                .placeholder(com.module.appcommon.R.mipmap.video_play_back_default_bg);
        if (imageView != null) {
            imageView.setTag(com.module.appcommon.R.id.image_load_tag, uri);
        }
        Glide.with(this)
                .load(uri)
                .thumbnail(0.5f)
                .apply(requestOptions)
                .into(new SimpleTarget<Drawable>() {

                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        if (imageView != null && imageView.getTag(com.module.appcommon.R.id.image_load_tag) != null
                                && imageView.getTag(com.module.appcommon.R.id.image_load_tag) instanceof String) {
                            String tag = (String) imageView.getTag(com.module.appcommon.R.id.image_load_tag);
                            if (tag != null && tag.equals(uri)) {
                                imageView.setImageDrawable(resource);
                                if (imageLoadListener != null) {
                                    // The listener receives a bitmap only for a BitmapDrawable;
                                    // other drawable types are shown but not reported.
                                    if (resource instanceof BitmapDrawable) {
                                        Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                        imageLoadListener.onLoaded(bitmap);
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure the view is left as it is and the listener, if given,
                        // receives null.
                        if (imageLoadListener != null) {
                            imageLoadListener.onLoaded(null);
                        }
                    }
                });
    }

    /**
     * The extras must be read before queryWechatInfo, which takes the uuid from deviceItem.
     * settingsInfo is stored but not used elsewhere in this class.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");

        setContentView(R.layout.activity_wechat_pic);
        hideActionBar();
        initView();
        queryWechatInfo(deviceItem.uuid);
    }

    private void onBackToolbarClick(View v) {
        finish();
    }

    /**
     * The download runs on a pool thread, keeping network I/O off the UI thread, and a toast
     * reports whether ImageUtils.downloadImage returned success.
     */
    private void saveImage() {
        TGThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                boolean downloadImage = ImageUtils.downloadImage(imageUrl);
                showToast(downloadImage ? R.string.video_is_saved_to_album : R.string.video_is_download_failed);
            }
        });
    }


}
