/*
 * Hosts the app's home screen: on creation it reads the stored login data, picks either a
 * device-list fragment or a home fragment from a configured page style, and passes activity
 * results, new intents, restarts and back keys to whichever fragment was created. It also places a
 * floating interstitial-ad feedback button over a window of the app. The device-list fragment
 * reports an ad through adShowListener, which starts showInterstitialAd. That method picks a
 * target activity or falls back to retrieveDecorView, which scans every window root, and
 * addOverlayButton then sizes and attaches the button. adShowCount is shared by these steps so
 * that one delayed retry is allowed when no window is found.
 */
package com.tg.app.activity.device;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welveto.custom.R;
import com.base.BaseActivity;
import com.blankj.utilcode.util.ActivityUtils;
import com.ixdevex.icam.feat.advert.AdInfo;
import com.ixdevex.icam.feat.launch.AdFeedbackView;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.brirolin.feature.development.toolkit.HttpInterceptNotification;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.log.XLogProxy;
import com.brirolin.module.statistics.BrirolinBizEventReport;
import com.brirolin.module.statistics.BrirolinBizStatisticsConstants;
import com.tg.app.activity.device.list.DeviceListFragment;
import com.tg.app.activity.device.list.DeviceListPushConfig;
import com.tg.app.activity.device.list.HomeFragment;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.InterstitialAdHelper;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.android.TGResources;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.loginex.helper.LoginHelper;
import com.tg.message.msg.MessageActivity;
import com.tg.push.initialization.MessagePush;
import com.tg.push.initialization.PushingConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Only one of homeFragment and deviceListFragment is set per instance, chosen in onCreate, so
 * every forwarding method null-checks both.
 */
public class DeviceListActivity extends BaseActivity implements DeviceListPushConfig {
    public static final String LOG_TAG = "DeviceListActivityTAG";

    /**
     * Set only when the page style is not HOME_STYLE_LIST; otherwise it stays null.
     */
    public HomeFragment homeFragment;
    /**
     * Set only for HOME_STYLE_LIST, and it is the only fragment given adShowListener, so the
     * floating ad button is driven only from the list style.
     */
    public DeviceListFragment deviceListFragment;

    public static final String ACTION_UPDATE_LIST = "action_update_list";
    public static final String EXT_NOTIFICATION_UUID = "ext_notification_uuid";
    public static final String LIST_ATTR_PAGE = "page";
    public static final String LIST_ATTR_LIMIT = "limit";

    public static final int DEVICE_LIST_ACTIVITY_REQUEST_CODE = 100;

    /**
     * Compared with the page style in onCreate; every other value selects HomeFragment.
     */
    public static final int HOME_STYLE_LIST = 1;

    /*广告浮标*/
    public int adShowCount = 0;//0未展示 1首次尝试展示 2延迟后再次尝试
    /**
     * The last ad passed to adShowListener; it is handed to each new AdFeedbackView when the
     * button is built, and it may be null.
     */
    public AdInfo adInfo;
    /**
     * Replaced by a new view on each addOverlayButton call, even when that call ends up attaching
     * nothing.
     */
    AdFeedbackView mAdFeedbackView;

    /**
     * Entry point of the ad-button flow. A reported ad starts a placement only when adShowCount is
     * 0, so repeat reports while an attempt or its delayed retry is pending just update adInfo.
     */
    public final InterstitialAdHelper.AdShowListener adShowListener = new InterstitialAdHelper.AdShowListener() {
        @Override
        public void adShow(@Nullable AdInfo adInfo1) {
            adInfo = adInfo1;

            if (adShowCount == 0){
                adShowCount += 1;//调到了1
                showInterstitialAd();
            }
        }

        @Override
        public void adClose() {
            TGLog.i(LOG_TAG, "adClose: interstitial ad close, remove floating button");
            // Resetting to 0 lets the next reported ad start a fresh placement.
            adShowCount = 0;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to both fragments because either may have started the request; the null
        // checks skip the one that was not created.
        super.onActivityResult(requestCode, resultCode, data);
        TGLog.i(LOG_TAG, "onActivityResult requestCode = " + requestCode);
        if (deviceListFragment != null) {
            deviceListFragment.onActivityResult(requestCode, resultCode, data);
        }
        if (homeFragment != null) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }

        // A screen returning this result code causes fine and coarse location to be requested
        // again; the other checkPermissionFirst arguments are left null.
        if (resultCode == DeviceBusinessActivity.RESULT_PERMISSION) {
            new PermissionUtil(this).checkPermissionFirst(null,
                    null,
                    true,
                    null,
                    null,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    @Override
    public void onBackPressed() {
        // Sends the whole task to the background instead of finishing, so this activity and its
        // fragment stay alive; CameraHub is cleared afterwards.
        moveTaskToBack(true);
        TGLog.d(LOG_TAG, "onBackPressed");
        CameraHub.getInstance().removeAll();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        //设置无标题无状态变
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The requestWindowFeature call above must run before any content is set, so it comes
        // before super.onCreate and setContentView.
        super.onCreate(savedInstanceState);

        TGLog.i(LOG_TAG, "onCreate: list activity show ------------------------------");

        String loginType = LoginHelper.getLastLoginChannel();
        String username = PreferenceUtil.getString(this, "pre_username");
        int userId = PreferenceUtil.getInt(this, "pre_user_id");
        // The stored user id is set on CameraHub before either fragment is created below.
        CameraHub.getInstance().setUserId(userId);

        TGLog.i(LOG_TAG, "onCreate: login channel " + loginType);
        TGLog.i(LOG_TAG, "onCreate: login account " + username);
        TGLog.i(LOG_TAG, "onCreate: login userId " + userId);


        StatusBarUtil.setStatusBarTransparent(this);

        hideActionBar();
        initView();

        AdvertManager.INSTANCE.loadConfig(this);

        // 默认使用 layout_brirolin_global_home_page_style 配置的首页样式, 开启UI个性化重定向时改用重定向配置中的样式
        int pageStyle = getResources().getInteger(R.integer.layout_brirolin_global_home_page_style);
        // The redirect value overrides the resource value only when both the redirect flag and the
        // UI-customize switch are on. For example, a resource value of 1 with redirect off keeps
        // the list style.
        if (TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(this)) {
            pageStyle = TGResources.readHomePageStyle(this);
        }
        // Must come before replaceFragment, which needs child_container from this layout.
        setContentView(com.tg.app.R.layout.activity_brirolin_home_container);

        // Clearing the translucent flag makes the navigation bar opaque, so the white color set
        // next takes effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(Color.WHITE);

        if (pageStyle == HOME_STYLE_LIST) {
            // Launch extras go to the new fragment; later intents reach it through onNewIntent.
            deviceListFragment = DeviceListFragment.newInstance(true, getIntent().getExtras());
            deviceListFragment.addAdShowListener(adShowListener);
            replaceFragment(deviceListFragment);

        } else {
            homeFragment = HomeFragment.newInstance(getIntent().getExtras());
            replaceFragment(homeFragment);
        }

        // Reporting the log directory size is best effort: any Throwable is dropped so onCreate
        // continues, and the size is cast to int before it is reported.
        try {
            long logDirSize = XLogProxy.getLogDirSize(this);
            BrirolinBizEventReport.reportValue(this, BrirolinBizStatisticsConstants.App_Log_Dir_Size_KB, (int) logDirSize);
            TGLog.i(LOG_TAG, "onCreate: log-dir-size = " + logDirSize);
        } catch (Throwable throwable) {
        }
        HttpInterceptNotification.showNotification(this);

        // 请求推送绑定，结果通过回调返回
        try{
            // The binding result arrives through the callback, whose only effect is logging the
            // configuration; an exception thrown here is logged and does not stop onCreate.
            MessagePush.INSTANCE.requireBinding(TGApplicationBase.getApplicationContext(),
                    DeviceListActivity::onMessagePushBound);
        }catch (Exception e){
            TGLog.i(LOG_TAG, "Exception e = "+e.getMessage());
        }

        // 检查通知渠道和引导开启通知
        logNotificationChannels();
        openNotificationSettings();
    }

    /**
     * Static, so the pending callback holds no reference to this activity.
     */
    public static void onMessagePushBound(PushingConfiguration configuration) {
        TGLog.i(LOG_TAG, "[onCreate][message-push-binding] ret = " + configuration);
    }

    @Override
    public void initView() {

    }

    @Override
    public void onDestroy() {
        TGLog.d("TG_", "onDestroy");
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fragments get the back key first, the list fragment before the home fragment; default
        // handling runs only if neither consumes it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (deviceListFragment != null && deviceListFragment.onBackKeyClicked()) {
                return true;
            }
            if (homeFragment != null && homeFragment.onBackKeyClicked()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TGLog.d("DevceListActivity onNewIntent "+intent.getExtras());
        TGLog.i(LOG_TAG, "[onNewIntent] intent = " + intent);
        TGLog.i(LOG_TAG, "[onNewIntent] intent.extras = " + intent.getExtras());
        // Runs when this activity is reused rather than recreated, so new extras reach the created
        // fragment only through this path.
        if (homeFragment != null) {
            homeFragment.onNewIntent(intent);
        }
        if (deviceListFragment != null) {
            deviceListFragment.onNewIntent(intent);
        }
    }

    public void openNotificationSettings() {

    }

    @Override
    public void onRestart() {
        TGLog.i("SplashAdvertLog", "onRestart ");
        super.onRestart();
        // Called when the task returns from the background, for example after onBackPressed moved
        // it there.
        if (homeFragment != null) {
            homeFragment.onActivityRestart();
        }
        if (deviceListFragment != null) {
            deviceListFragment.onActivityRestart();
        }
    }

    /**
     * commitNow applies the replacement synchronously, so the fragment is attached before onCreate
     * continues. No back-stack entry is added, so back never returns to an earlier fragment.
     */
    public final void replaceFragment(@NonNull Fragment fragment) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.replace(com.tg.app.R.id.child_container, fragment);
        transaction.commitNow();
    }

    /**
     * Runs 500 ms after showInterstitialAd chose this activity. It uses the activity's own window
     * only if the activity is still the current one; otherwise it falls back to scanning all
     * windows.
     */
    public final void showAdForActivity(Activity activity) {
        Activity activity3 = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(LOG_TAG, "adShow activity3 == activity3 = " + activity3);
        if (activity3 == activity) {
            TGLog.i(LOG_TAG, "adShow activity3 == activity2 : decorView = " + activity.getWindow().getDecorView());
            addOverlayButton(activity, null);
        } else {
            TGLog.i(LOG_TAG, "adShow: current activity is not the same as activity3 = " + activity3 + " activity2, = " + activity);
            retrieveDecorView();//去找添加广告浮标的view
        }
    }

    /**
     * Chooses where the ad button goes based on the current activity. Activities not listed below
     * get the button on their own window. When this home screen is on top, the most recently
     * created activity is tried instead.
     */
    public final void showInterstitialAd() {
        TGLog.i(LOG_TAG, "adShow: interstitial ad show");
        Activity activity2 = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(LOG_TAG, "adShow: current activity = " + activity2 + ", class = " + (activity2 != null ? activity2.getClass().getSimpleName() : "null"));
        // A finishing activity, the hot-start ad, the camera view and the message screen all get
        // no button. In these cases adShowCount stays at its current value, so later ads are
        // ignored until adClose resets it.
        if(AppUtil.isActivityFinishingOrDestroyed(activity2)){
            TGLog.i(LOG_TAG, "adShow: activity is finishing, return");
        }else if (activity2 instanceof HotStartAdActivity) {
            // 如果当前是热启动弹窗的界面，则不显示广告
            TGLog.i(LOG_TAG, "adShow: activity is HotStartAdActivity, return");
        }else if (activity2 instanceof CameraViewActivity) {
            // 如果当前是CameraViewActivity的界面，则不显示广告
            TGLog.i(LOG_TAG, "adShow: activity is CameraViewActivity, return");
        }else if (activity2 instanceof MessageActivity) {
            // 如果当前是消息列表界面，则不显示广告
            TGLog.i(LOG_TAG, "adShow: activity is MessageActivity, return");
        }else if (activity2 instanceof DeviceListActivity) {
            // 如果当前是设备列表界面，则寻找其他可添加浮标的界面
            TGLog.i(LOG_TAG, "adShow: activity is DeviceListActivity, cannot add overlay button");
            // The most recently created activity is looked up again by simple name. If it is this
            // class, missing, or already finishing, the window scan takes over.
            Activity activity = TGApplicationBase.getInstance().getCurrentCreateActivity();
            TGLog.i(LOG_TAG, "adShow: current create activity = " + activity + ", class = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
            if(activity == null || activity instanceof DeviceListActivity){
                TGLog.i(LOG_TAG, "adShow: current activity is null, retrieve DecorView");
                retrieveDecorView();
            } else{
                final Activity createdActivity = TGApplicationBase.getInstance().getActivity(activity.getClass().getSimpleName());
                TGLog.i(LOG_TAG, "adShow: current create activity2 = " + createdActivity + ", class = " + (createdActivity != null ? createdActivity.getClass().getSimpleName() : "null"));
                if (AppUtil.isActivityFinishingOrDestroyed(createdActivity)) {
                    TGLog.i(LOG_TAG, "adShow: isActivityFinishingOrDestroyed activity2 = " + createdActivity);
                    retrieveDecorView();
                } else {
                    // After 500 ms, showAdForActivity re-checks that this activity has become the
                    // current one before using its window.
                    TGThreadPool.executeOnUiThreadDelayed(()->showAdForActivity(createdActivity),500);
                }
            }
        } else {
            addOverlayButton(activity2,null);
        }
    }

    /**
     * 检查系统通知渠道配置
     */
    public final void logNotificationChannels() {
        // Only logs channel details. Channels exist from Android O, so older versions skip the
        // loop.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
            for (NotificationChannel notificationChannel : notificationChannels) {
                TGLog.i(LOG_TAG, "NotificationChannel channel: " + notificationChannel.getId()
                        + " name:" + notificationChannel.getName()
                        + " " + notificationChannel.getDescription()
                        + " " + notificationChannel.getGroup());
            }
        }
    }

    /**
     * Attaches the button to buttonParentView, or to the activity's decor view when no parent is
     * given. Every call first resets adShowCount to 0, which ends the retry cycle whether or not
     * the button is attached.
     */
    public final void addOverlayButton(Activity activity,View buttonParentView) {
        TGLog.i(LOG_TAG, "addOverlayButton: start adding overlay button, activity = " + activity+", buttonParent = "+buttonParentView);
        adShowCount = 0;
        //获取decorView
        View decorView = buttonParentView;
        if(buttonParentView == null && activity!=null){
            decorView = activity.getWindow().getDecorView();
        }
        TGLog.i(LOG_TAG, "adShow: decorView = " + decorView);
        TGLog.i(LOG_TAG, "addOverlayButton: decorView = " + decorView + ", class = " + (decorView != null ? decorView.getClass().getSimpleName() : "null"));
        //懸浮广告按鈕
        mAdFeedbackView = new AdFeedbackView(this);
        // A feedback click closes the interstitial. On another top activity it finishes that
        // activity without animation, so repeated clicks pop screens one at a time. On this home
        // screen it removes all views from the button's parent and hides that parent.
        mAdFeedbackView.setAdFeedbackViewListener(adInfo, new AdFeedbackView.AdFeedbackViewListener() {
            @Override
            public void onAdFeedbackClick() {
                AdHelper.getInstance().closeInterstitialAdvert();
                final Activity purpose = ActivityUtils.getTopActivity();
                boolean isDeviceEactivity = purpose instanceof DeviceListActivity;
                if (!isDeviceEactivity) {//在DeviceActivity里点击才全部取消掉，去其他界面点击会一直往上面堆栈进行finish
                    TGLog.e(LOG_TAG, "onAdFeedbackClick: is DeviceListActivity = " + false);
                    purpose.finish();
                    purpose.overridePendingTransition(0, 0);//无淡入淡出效果
                } else {//只需remove调自己
                    try {
                        // If the button has no ViewGroup parent, the cast or call throws and the
                        // exception is caught and only logged.
                        ViewGroup parent = (ViewGroup) mAdFeedbackView.getParent();
                        parent.removeAllViews();
                        parent.setVisibility(View.GONE);
                        TGLog.e(LOG_TAG, "onAdFeedbackClick: removeAllViews= ");
                    } catch (Exception e) {
                        TGLog.e(LOG_TAG, "onAdFeedbackClick: onAdFeedbackClick: Exception = "+e.getMessage());
                    }
                }
            }
        });

        //取浮标父布局的宽高，取不到时使用屏幕宽高
        int incompatibleWidth;
        // The measured size is preferred, then the laid-out size; a null or unmeasured view gives
        // 0 and falls back to the screen size below.
        if (decorView == null) {
            incompatibleWidth = 0;
        } else {
            incompatibleWidth = decorView.getMeasuredWidth();
        }
        if (incompatibleWidth == 0) {
            incompatibleWidth = decorView == null ? 0 : decorView.getWidth();
        }
        int incompatibleHeight;
        if (decorView == null) {
            incompatibleHeight = 0;
        } else {
            incompatibleHeight = decorView.getMeasuredHeight();
        }
        if (incompatibleHeight == 0) {
            incompatibleHeight = decorView == null ? 0 : decorView.getHeight();
        }
        TGLog.i(LOG_TAG, "addOverlayButton: decorView width = " + incompatibleWidth + ", height = " + incompatibleHeight);
        int screenWidth = AppUtil.getScreenWidth(this);
        int screenHeight = AppUtil.getScreenHeight(this);
        if(incompatibleWidth == 0){
            incompatibleWidth = screenWidth;
        }
        if(incompatibleHeight == 0){
            incompatibleHeight = screenHeight;
        }
        TGLog.i(LOG_TAG, "addOverlayButton: decorView width = " + incompatibleWidth + ", height = " + incompatibleHeight + ", screen width = " + screenWidth + ", screen height = " + screenHeight);
        // Skips parents clearly shorter than the screen, such as dialogs. Example at density 3:
        // screen height 2340, and 80 dp is 240 px, so a 1200 px parent is below the 2100 px limit
        // and gets no button, while a 2340 px decor view passes.
        if(incompatibleHeight < screenHeight-DimenUtil.dp2px(this, 80)){
            TGLog.i(LOG_TAG, "addOverlayButton: 布局外面 activity = "+activity+"buttonParent = "+buttonParentView);
            return;//父布局明显小于屏幕高度时不添加浮标
        }

        //浮标位置
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // Centres the screen area inside a larger parent and places the button 100 dp below its
        // top. A 2400 px parent on a 2340 px screen gives 30 px plus 100 dp; the left margin is 0
        // when the widths match.
        layoutParams.topMargin = (incompatibleHeight-screenHeight)/2 + DimenUtil.dp2px(this, 100);
        layoutParams.leftMargin = (incompatibleWidth-screenWidth)/2;
        //addView
        if (decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).addView(mAdFeedbackView, layoutParams);
        }
    }

    /**
     * Finds another window to host the button by reading the window manager's mGlobal, its mRoots
     * list and each root's mView through reflection. If a field is missing or anything else fails,
     * the exception is caught and logged and no button is placed.
     */
    public final void retrieveDecorView() {
        TGLog.i(LOG_TAG, "retrieveDecorView: start retrieving DecorView");
        try {
            // 获取 WindowManagerGlobal
            WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Field mGlobalField = windowManager.getClass().getDeclaredField("mGlobal");
            mGlobalField.setAccessible(true);
            Object globalInstance = mGlobalField.get(windowManager);

            // 获取 mRoots
            Field mRootsField = globalInstance.getClass().getDeclaredField("mRoots");
            mRootsField.setAccessible(true);
            // Copied into a new list so the loop works on a snapshot of the roots.
            List<?> mRoots = new ArrayList<>((Collection<?>) Objects.requireNonNull(mRootsField.get(globalInstance)));

            // Skipped in the loop below: this activity's own decor view, the list fragment's
            // dialog view and the camera activity's decor view.
            View decorView = getWindow().getDecorView();

            Activity activity = TGApplicationBase.getInstance().getActivity(CameraViewActivity.class.getSimpleName());
            View cameraDecorView = null;
            if (activity != null) {
                cameraDecorView = activity.getWindow().getDecorView();
            }
            View current = null;
            boolean isFind = false;
            // 遍历 mRoots
            for (Object root : mRoots) {
                // 获取 ViewRootImpl 的 mView（顶层 DecorView）
                Field mViewField = root.getClass().getDeclaredField("mView");
                mViewField.setAccessible(true);
                View mView = (View) mViewField.get(root);
                TGLog.i(LOG_TAG, "retrieveDecorView: ViewRootImpl mView = " + mView + ", class = " + (mView != null ? mView.getClass().getSimpleName() : "null"));

                // 筛选出 DecorView
                if (mView instanceof ViewGroup) {
                    if (decorView == mView) {
                        TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, adding overlay button to current DecorView");
                        continue;
                    }
                    DeviceListFragment deviceFragment = deviceListFragment;
                    if (deviceFragment != null && deviceFragment.getDialogView() == mView) {
                        TGLog.i(LOG_TAG, "retrieveDecorView: DeviceListFragment dialog view found in mViews, adding overlay button to current DecorView");
                        continue;
                    }
                    if (mView == cameraDecorView) {
                        TGLog.i(LOG_TAG, "retrieveDecorView: camearDecorView dialog view found in mViews, adding overlay button to current DecorView");
                        continue;
                    }

                    // There is no break, so the last remaining ViewGroup root in the list wins.
                    current = mView;
                    isFind = true;
                }
            }
            if (isFind) {
                Context context = current.getContext();
                TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, adding overlay button to current DecorView current = " + current + ", class = " + (current != null ? current.getClass().getSimpleName() : "null") + "");
                if(context instanceof Activity){
                    TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, current context is Activity, activity = " + context);
                }else{
                    TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, current context is not Activity, context = " + context);
                }
                // The found root is passed as the parent, so addOverlayButton's height check still
                // applies to it.
                addOverlayButton(this, current);
            } else {
                TGLog.i(LOG_TAG, "retrieveDecorView: DecorView found in mViews, adding overlay button to current DecorView startCallShowCount = " + adShowCount);
                // When the first attempt finds nothing (count 1), it retries once after 1 s with
                // count 2. A second failure calls addOverlayButton with no view, which resets the
                // count but attaches nothing because the parent is null.
                if (adShowCount == 1) {//首次尝试未找到，延迟后再尝试一次
                    TGThreadPool.executeOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            adShowCount = 2;
                            showInterstitialAd();
                        }
                    },1000);

                } else {
                    addOverlayButton(null,null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            TGLog.i(LOG_TAG, "Error retrieving DecorView: Exception = " + e.getMessage());
        }
    }
}
