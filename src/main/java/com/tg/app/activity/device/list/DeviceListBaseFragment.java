/*
 * Builds the shared device-list screen that concrete subclasses fill with data. It inflates the
 * layout and sets up the toolbar, the side drawer with its "mine" panel, search, pull-to-refresh,
 * and a RecyclerView that switches between a vertical list adapter and a horizontal
 * one-card-per-page adapter. Setup runs in a fixed order: onCreate reads arguments, onCreateView
 * inflates and calls initRootView, initRootView calls initView, and initView calls the subclass's
 * buildAdpater before the first getCameraList. Subclasses load devices into the shared deviceList
 * and call updateUI, which refreshes the adapter, the empty state, the banner pager and the
 * banner-ad layout. Ads are loaded, shown and closed through the AdHelper singleton at lifecycle
 * points and on app status changes.
 */
package com.tg.app.activity.device.list;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.welveto.custom.app.AppStatusChangeListener;
import com.base.BaseFragment;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.dotview.DotTextView;
import com.zaldefen.bannerview.BannerViewPager;
import com.zaldefen.bannerview.ViewBindingSampleAdapter;
import com.zaldefen.view.TGSwipeRefreshLayout;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.tg.app.R;
import com.tg.app.activity.WebActivity;
import com.tg.app.activity.device.DeviceListActivity;
import com.tg.app.activity.device.LocalDeviceListActivtiy;
import com.tg.app.activity.device.MultiPlayerActivity;
import com.tg.app.adapter.DeviceAdapter;
import com.tg.app.adapter.DeviceCardAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.helper.AdHelper;
import com.tg.app.helper.AppHelper;
import com.tg.app.helper.BadgeHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.TGGlobalConfigHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.util.TGWebUrlHelper;
import com.tg.app.view.grid.GridPagerSnapHelper;
import com.tg.app.widget.CommItemDecoration;
import com.tg.app.widget.HorizontalServiceStatusList;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.appcommon.app.AppStatusObserver;
import com.tg.appcommon.util.GoogleUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.icam.core.feat.advert.AdGlobalConfig;
import com.tg.icam.core.feat.advert.AdType;
import com.tg.icam.core.feat.advert.AdvertManager;
import com.tg.message.msg.MessageActivity;

import com.tg.app.WebViewHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Acts as its own click listener for toolbar and add buttons, as the item, empty-item and doorbell
 * listener handed to every adapter it builds, and as WebViewHelper's permission callback.
 */
public abstract class DeviceListBaseFragment extends BaseFragment
        implements View.OnClickListener, DeviceAdapter.OnItemClickListener, DeviceAdapter.OnDoorbellLoadListener, WebViewHelper.OnPermissionListener, DeviceAdapter.OnNoItemClickListener {
    /**
     * Argument key read in onCreate; when the argument is absent, the top bar defaults to shown.
     */
    protected static final String PARAM_SHOW_TOP_BAR = "PARAM_SHOW_TOP_BAR";
    /**
     * Fixed target size given to Glide's preloader for device thumbnails, so preloaded images are
     * decoded at 640x360 whatever the row size.
     */
    private static final int PRELOAD_WIDTH = 640;
    private static final int PRELOAD_HEIGHT = 360;
    /**
     * Card mode shows the banner pager and its indicator only for 1 to 14 items;
     * adjustLayoutForAds repeats the same limit as the literal 14.
     */
    private static final int BANNER_MAX_DEVICES = 14;
    protected DrawerLayout mDrawerLayout;
    protected View addDeviceHelper;
    protected TGSwipeRefreshLayout swipeRefreshLayout;
    private ViewPager2 bannerViewPager;
    private BannerViewPager<Integer> bannerView;
    private RelativeLayout emptyAddLayout;
    private FrameLayout navView;
    protected RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    protected DeviceAdapter mAdapter;
    protected ImageButton drawMenu, btnMessage, btnMore, btnListAdd, btnCardAdd;
    private FrameLayout adContainer;
    HorizontalServiceStatusList mHorServiceStatusList;
    private MineViewContainer mineViewContainer;
    /**
     * The same list instance is given to every adapter, the preloader and MessageActivity, so
     * changes show up after a notify call. In list mode, index 1 may hold an ad placeholder, and
     * size() counts it.
     */
    protected CopyOnWriteArrayList<DeviceItem> deviceList = new CopyOnWriteArrayList<>();
    /**
     * When true, the more menu hides the multi-screen and display-mode entries.
     */
    protected boolean isLocalList = false;
    /**
     * Persisted under "pre_device_list_show" each time listDisplay runs.
     */
    protected boolean isListDisplay = false;
    protected DotTextView dotView;
    protected EditText searchEdt;
    private PopupWindow morePopupWindow;
    /**
     * Passed by reference to each new adapter, so doorbell data survives switching between list
     * and card mode.
     */
    protected HashMap<String, MessageDataBean> mDoorbellMaps = new HashMap<>();
    /**
     * Reset to 1 before every search-triggered reload; pageSize is not read anywhere in this
     * class.
     */
    protected int devicePage = 1;
    private int pageSize = 100;
    private int statusBarHeight;
    /**
     * -1 means "not yet set": updateUI copies the first list size into it once and never
     * overwrites it afterwards.
     */
    protected int deviceCount = -1;
    protected boolean shouldShowTopBar = true;
    protected View rootView;
    protected LinearLayout linearLayout;
    private RelativeLayout adViewContainer;
    private GridPagerSnapHelper gridSnapHelper;
    private ViewGroup splashLayout;
    private ViewGroup splashAdContainer;
    private ViewGroup splashAdLogo;
    /**
     * Captured each time the drawer opens and passed to showNativeAd so the native ad is sized to
     * the drawer.
     */
    private int navViewWidth = 0;
    /**
     * Forwards ViewPager2 scroll events to bannerView so its indicator follows the pager. It is
     * registered and unregistered only in setBannerVisible.
     */
    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            bannerView.pageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            bannerView.pageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            bannerView.pageSelected(position);
        }
    };

    /**
     * Kept in a field so onDestroy can unregister the same instance; a new method reference there
     * would be a different object and would not match.
     */
    private final AppStatusChangeListener appStatusListener = this::onStatusChange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null argument bundle keeps the default of showing the top bar.
        if (getArguments() != null) {
            shouldShowTopBar = getArguments().getBoolean(PARAM_SHOW_TOP_BAR, true);
        }
    }

    @Override
    public void onUpdate() {
        // An external refresh request simply reloads the device list through the subclass.
        getCameraList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = R.layout.activity_brirolin_device_list;
        // The Google channel build uses its own layout; both layouts must contain every id looked
        // up in initView.
        if (GoogleUtils.isGoogleChannel()) {
            layoutId = R.layout.activity_gg_brirolin_device_list;
        }
        rootView = inflater.inflate(layoutId, container, false);
        FragmentActivity activity = this.requireActivity();
        TGLog.i("TGAdvertLog", "DeviceListBaseFragment onCreateView activity:" + activity);
        // The activity must be attached before initRootView, because initRootView starts banner
        // and native ad loads for it.
        AdHelper.getInstance().attachActivity(activity);
        initRootView();
        // Paired with the unregister in onDestroy.
        AppStatusObserver.getInstance().registerListener(appStatusListener);
        return rootView;
    }

    /**
     * Returns null until onCreateView has inflated rootView. T is inferred from the assignment
     * target, so a wrong target type fails with ClassCastException at the caller.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    protected void initRootView() {
        // The mine panel is built only with the top bar. Otherwise mineViewContainer stays null
        // unless setMineViewContainer supplies one.
        if (shouldShowTopBar) {
            FragmentActivity activity = getActivity();
            mineViewContainer = new MineViewContainer(activity);
            mineViewContainer.setCallback(new MineViewContainer.Callback() {
                @Override
                public void hideLoadingView() {
                    hideLoading();
                }

                @Override
                public void onClickButton() {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }

                @Override
                public void showLoadingView(String msg) {
                    showLoading(msg);
                }
            });
            navView = findViewById(R.id.nav_view);
            mineViewContainer.attach(navView);
        }
        // Must run before initView, which uses statusBarHeight for the toolbar or refresh-layout
        // top margin.
        loadStatusBarHeight();
        // Assigned before initView because the no-top-bar branch there reads its layout params.
        swipeRefreshLayout = findViewById(R.id.swipe);
        initView();
        // The spinner stays on until updateUI turns it off after the first load.
        swipeRefreshLayout.setRefreshing(true);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Only the start drawer triggers work. Every opening starts a new native-ad load,
                // and when it loads the ad is shown at the width recorded here.
                if (drawerView.getId() == R.id.nav_view) {
                    TGLog.i("TGAdvertLog", "nav_view is now visible");
                    if (navView != null) {
                        navViewWidth = navView.getWidth();
                        TGLog.i("TGAdvertLog", "nav_view opened with width: " + navViewWidth);
                    }
                    mineViewContainer.loadMeListNativeAd(new TGAdvertEventCallback() {
                        @Override
                        public void onAdShown() {

                        }

                        @Override
                        public boolean isLoadAdTimeOut() {
                            return false;
                        }

                        @Override
                        public void onAdLoaded(@Nullable Boolean currentNativeAd) {
                            mineViewContainer.showNativeAd(navViewWidth);
                        }

                        @Override
                        public void onAdLoadFail(@NonNull String code, @NonNull String msg) {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed(@Nullable String from) {

                        }
                    });
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                if (drawerView.getId() == R.id.nav_view) {
                    TGLog.i("TGAdvertLog", "nav_view is now hidden");
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        // Built with no toolbar and synced only to set the drawer indicator state; the toggle is
        // not kept or added as a drawer listener.
        ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, null, R.string.open_gps_service_content, R.string.open_gps_service_content);
        mDrawerToggle.syncState();
        createAppDirectory();
        // Pull-to-refresh and the first load below go through the same subclass call.
        swipeRefreshLayout.setOnRefreshListener(this::getCameraList);
        getCameraList();
        // The same three ad loads are repeated in onActivityRestart.
        AdHelper.getInstance().loadBannerAd(this.requireActivity(), adContainer, adViewContainer);
        AdHelper.getInstance().loadSettingNativeAd(this.requireActivity(), null, 90.0f, true);
        AdHelper.getInstance().loadMePageNativeAd(this.requireActivity(), null, 282.0f, true);
    }

    protected void initView() {
        bannerViewPager = findViewById(R.id.banner_viewpager);
        linearLayout = findViewById(R.id.ll_camera_permission);
        splashLayout = findViewById(R.id.ll_splash);
        // On the Google channel the splash ad views stay null, and the AdHelper calls receive null
        // for them.
        if (GoogleUtils.isGoogleChannel()) {
            splashAdContainer = null;
            splashAdLogo = null;
        } else {
            splashAdContainer = findViewById(R.id.splash_ad_container);
            splashAdLogo = findViewById(R.id.splash_ad_logo);
        }
        RelativeLayout mRlToolbar = findViewById(R.id.rl_devicelist_toolbar);
        // With the top bar shown, the toolbar sits below the status bar. Without it, the refresh
        // layout is pushed down by the status bar height plus 10dp.
        if (shouldShowTopBar) {
            mRlToolbar.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mRlToolbar.getLayoutParams();
            layoutParam.topMargin = statusBarHeight;
            mRlToolbar.setLayoutParams(layoutParam);
        } else {
            mRlToolbar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            layoutParam.topMargin = statusBarHeight + UIUtil.dip2px(getActivity(), 10);
            swipeRefreshLayout.setLayoutParams(layoutParam);
        }
        drawMenu = findViewById(R.id.draw_menu);
        btnMessage = findViewById(R.id.btn_brirolin_device_list_message);
        mHorServiceStatusList = findViewById(R.id.topDeviceStatusList);
        dotView = findViewById(R.id.dot_view);
        btnMore = findViewById(R.id.btn_device_list_more);
        recyclerView = findViewById(R.id.recycle);
        layoutManager = new LinearLayoutManager(getActivity());
        searchEdt = findViewById(R.id.device_list_search);
        // The preloader asks PreloadModelProvider for up to 10 positions ahead of the scroll and
        // loads them at the fixed size.
        ListPreloader.PreloadSizeProvider<String> sizeProvider = new FixedPreloadSizeProvider<String>(PRELOAD_WIDTH, PRELOAD_HEIGHT);
        ListPreloader.PreloadModelProvider<String> modelProvider = new PreloadModelProvider();
        RecyclerViewPreloader<String> preloader = new RecyclerViewPreloader<String>(Glide.with(this), modelProvider, sizeProvider, 10);
        recyclerView.addOnScrollListener(preloader);
        ((DefaultItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DimenUtil.dp2px(getActivity(), 10.0f)));
        btnListAdd = findViewById(R.id.btn_device_list_item_add_list);
        btnCardAdd = findViewById(R.id.btn_device_list_item_add_card);
        emptyAddLayout = findViewById(R.id.lin_device_list_empty_add);
        adContainer = findViewById(R.id.adview_container);
        adViewContainer = findViewById(R.id.rl_adview_container);
        // initBanner runs before buildAdpater. With deviceList still empty, it takes the hide path
        // of setBannerVisible, which does not touch mAdapter.
        updateEmptyLogo();
        initBanner();
        btnListAdd.setOnClickListener(this);
        btnCardAdd.setOnClickListener(this);
        drawMenu.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        addDeviceHelper = findViewById(R.id.howDeviceHint);
        addDeviceHelper.setVisibility(View.VISIBLE);
        addDeviceHelper.setOnClickListener(this::openGuideline);
        // The subclass must leave mAdapter assigned here, because updateUI and setBannerVisible
        // use it without a null check.
        buildAdpater();
        searchEdt.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Only clearing the box reloads the full list. Typed text is applied only when the
            // search action fires in onSearchAction.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    devicePage = 1;
                    onSearchTextChanged();
                    getCameraList();
                }
            }
        });
        updateBannerAd();
    }

    /**
     * In list mode with at least one device and the device-list native ad enabled, an ad
     * placeholder is placed after the first item. For example, [A] becomes [A, ad] and [A, B]
     * becomes [A, ad, B], while [A, ad, B] is left alone because index 1 is already an ad.
     */
    protected void addDeviceListNativeAd() {
        boolean addNativeAd = false;
        if (isListDisplay) {
            if (deviceList.size() > 0) {
                if (AdHelper.getInstance().showDeviceListNativeAd()) {
                    if (deviceList.size() > 1) {
                        addNativeAd = deviceList.get(1).isAdType;
                    }
                } else {
                    // With the ad disabled, nothing is inserted.
                    return;
                }
                if (!addNativeAd) {
                    DeviceItem adItem = new DeviceListAdapter.DeviceAdItem();
                    adItem.isAdType = true;
                    if (deviceList.size() == 1) {
                        deviceList.add(adItem);
                    } else {
                        deviceList.add(1, adItem);
                    }
                    AdHelper.getInstance().loadDeviceListNativeAd(requireActivity(), null, 282.0f, true);
                }
            }
        }
    }

    /**
     * Called once from initView; it must set mAdapter, usually through listAdapter or
     * switchToCardAdapter.
     */
    protected abstract void buildAdpater();

    /**
     * Hook run before each search-triggered reload; empty by default.
     */
    protected void onSearchTextChanged() {

    }

    /**
     * A new adapter is built on every switch. Detaching the snap helper lets the vertical list
     * scroll freely instead of paging.
     */
    protected void listAdapter() {
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new DeviceListAdapter(getActivity(), deviceList);
        mAdapter.setDoorbellMaps(mDoorbellMaps);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(this, this, this);
        mAdapter.setOnDoorbellLoadListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        if (gridSnapHelper != null) {
            gridSnapHelper.attachToRecyclerView(null);
        }
        isListDisplay = true;
    }

    /**
     * The parameter shadows the field; it only chooses which of the two empty-state add buttons is
     * visible.
     */
    protected void emptyDisplay(boolean isListDisplay) {
        if (isListDisplay) {
            btnListAdd.setVisibility(View.VISIBLE);
            btnCardAdd.setVisibility(View.GONE);
        } else {
            btnListAdd.setVisibility(View.GONE);
            btnCardAdd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switching modes rebuilds the adapter. Leaving list mode removes the ad placeholder at index
     * 1 and destroys its native ad if still effective, so card pages hold only devices.
     */
    protected void listDisplay(boolean isListDisplay) {
        this.isListDisplay = isListDisplay;
        if (isListDisplay) {
            listAdapter();
            addDeviceListNativeAd();
        } else {
            if (AdHelper.getInstance().showDeviceListNativeAd() && deviceList.size() > 1 && deviceList.get(1).isAdType) {
                DeviceItem adItem = deviceList.get(1);
                if (adItem instanceof DeviceListAdapter.DeviceAdItem) {
                    DeviceListAdapter.DeviceAdItem nativeAdItem = ((DeviceListAdapter.DeviceAdItem) adItem);
                    if (nativeAdItem.tgNativeAdBean != null && nativeAdItem.tgNativeAdBean.effective()) {
                        nativeAdItem.tgNativeAdBean.destroy();
                    }
                }
                deviceList.remove(1);
            }
            switchToCardAdapter();
        }

        PreferenceUtil.setBoolean(getActivity(), "pre_device_list_show", this.isListDisplay);
        if (deviceList.size() == 0) {
            emptyDisplay(isListDisplay);
        }
        // The banner is visible only in card mode with 1 to 14 items. For example, 15 devices in
        // card mode hides both the banner view and the pager.
        bannerView.setVisibility(deviceList.size() > BANNER_MAX_DEVICES || this.isListDisplay ? View.GONE : View.VISIBLE);
        setBannerVisible(deviceList.size() > BANNER_MAX_DEVICES || deviceList.size() <= 0 || this.isListDisplay ? false : true);
        updateBannerAd();
    }

    /**
     * On restart, the splash ad is started against the drawer and splash views, then the same ads
     * as in initRootView are reloaded.
     */
    public void onActivityRestart() {
        TGLog.i("TGAdvertLog", "onActivityRestart");
        FragmentActivity activity = this.requireActivity();
        TGLog.i("TGAdvertLog", "DeviceListBaseFragment onCreateView activity:" + activity);
        AdHelper.getInstance().attachActivity(activity);
        AdHelper.getInstance().startAd(this.requireActivity(), mDrawerLayout, splashLayout, splashAdContainer, splashAdLogo);
        AdHelper.getInstance().loadBannerAd(this.requireActivity(), adContainer, adViewContainer);
        AdHelper.getInstance().loadSettingNativeAd(this.requireActivity(), null, 90.0f, true);
        AdHelper.getInstance().loadMePageNativeAd(this.requireActivity(), null, 282.0f, true);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.draw_menu) {
            onDrawerClicked();
        } else if (vId == R.id.btn_brirolin_device_list_message) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            // The live CopyOnWriteArrayList is passed as a Serializable extra, so it includes any
            // ad placeholder.
            intent.putExtra("ext_event_devices", deviceList);
            startActivity(intent);
            uploadLog("message");
            // Opening messages resets the badge count; the dot view is refreshed on the next
            // onResume or setAppBadgeNum.
            BadgeHelper.getInstance().clearBadgeNum();
        } else if (vId == R.id.btn_device_list_more) {
            showMoreMenu();
            uploadLog("more");
        } else if (vId == R.id.btn_device_list_item_add_list || vId == R.id.btn_device_list_item_add_card) {
            onViewClick();
        }
    }

    protected void onDrawerClicked() {
        // Toggles the start drawer.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            mDrawerLayout.openDrawer(GravityCompat.START);
        }

    }

    protected void openDevice(DeviceItem item, int type) {
        DeviceHelper.openDevice(getActivity(), item, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the splash ad, drops the status listener and resets the shared ad data when the
        // fragment goes away.
        AdHelper.getInstance().closeSplashAdvert();
        AppStatusObserver.getInstance().unregisterListener(appStatusListener);
        AdHelper.initAdData();
    }

    @Override
    public abstract void onItemClick(int position, int type);

    @Override
    public void onPause() {
        // The more popup is dismissed on pause, which also restores the window alpha through its
        // dismiss listener.
        TGLog.i("TGAdvertLog", "onPause");
        super.onPause();
        dismissMorePopup();
    }

    @Override
    public void onPermission(boolean isPermission) {
        // The view may be looked up again here if the callback arrives before initView has stored
        // it.
        if (linearLayout == null) {
            linearLayout = findViewById(R.id.ll_camera_permission);
        }
        if (linearLayout != null) {
            linearLayout.setVisibility(isPermission ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An interstitial load is attempted on every resume when AdHelper allows it.
        if (AdHelper.getInstance().showInterstitialAdvert()) {
            AdHelper.getInstance().loadInterstitialAd(this.requireActivity(), splashLayout, splashAdContainer, splashAdLogo);
        }

        // A granted fine-location permission only hides the permission banner; it is shown only
        // through onPermission(false).
        boolean hasSelfPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (hasSelfPermission) {
            linearLayout.setVisibility(View.GONE);
        }

        int badgeNum = BadgeHelper.getInstance().getAppBadgeNum();
        dotView.setTipsCount(badgeNum);
        dotView.setVisibility(badgeNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Every status change hides the splash logo. For DeviceListActivity or
     * LocalDeviceListActivtiy, the status is stored under "app_status_ad". Status 1 also shows the
     * splash layout, records the current time, closes the drawer, reloads ad config and preloads
     * ads; any other status stores 0. For other non-null activities, the ad data is reset; a null
     * activity only hides the logo.
     */
    public void onStatusChange(Activity activity, int activityNumber, int status) {
        TGLog.i("TGAdvertLog", "DeviceListBase activityNumber:" + activityNumber + " status:" + status + " currentActivity:" + activity);
        if (splashAdLogo != null) {
            splashAdLogo.setVisibility(View.GONE);
        }
        if (activity instanceof DeviceListActivity || activity instanceof LocalDeviceListActivtiy) {
            TGApplicationBase.getInstance().putGlobalObject("app_status_ad", status);
            if (status == 1) {
                if (splashLayout != null)
                    splashLayout.setVisibility(View.VISIBLE);
                TGApplicationBase.getInstance().putGlobalObject("app_status_background_ad", System.currentTimeMillis());
                mDrawerLayout.closeDrawer(GravityCompat.START);
                AdvertManager.INSTANCE.loadConfig(activity);
                AdHelper.getInstance().preLoadAd(activity);
            } else {
                TGApplicationBase.getInstance().putGlobalObject("app_status_background_ad", 0);
            }
        } else if (activity != null) {
            TGLog.i("TGAdvertLog", "onStatusChange:" + activityNumber + " status:" + status + " currentActivity:" + activity);
            AdHelper.initAdData();
        }
    }

    @Override
    public void onStop() {
        TGLog.i("TGAdvertLog", "onStop");
        super.onStop();
        // The banner ad is closed whenever the fragment stops and is reloaded by
        // onActivityRestart.
        AdHelper.getInstance().closeBannerAdvert();
    }

    /**
     * Same badge refresh as in onResume, exposed for callers outside the lifecycle.
     */
    public void setAppBadgeNum() {
        int badgeNum = BadgeHelper.getInstance().getAppBadgeNum();
        dotView.setTipsCount(badgeNum);
        dotView.setVisibility(badgeNum > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called on first setup, pull-to-refresh, onUpdate and search resets; implementations are
     * expected to end with updateUI.
     */
    public abstract void getCameraList();

    @Override
    public abstract void onViewClick();

    /**
     * Stops the spinner and switches between the list and the empty layout. With items present,
     * the adapter's timer is cancelled before the full rebind.
     */
    public void updateUI() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setColorSchemeResources(com.module.commonui.R.color.global_customize_main_color, com.module.commonui.R.color.global_customize_main_color, com.module.commonui.R.color.global_customize_main_color);
        if (deviceList.size() > 0) {
            mAdapter.cancelTimer();
            mAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyAddLayout.setVisibility(View.GONE);
            updateBannerIndicator();
            // The count includes any ad placeholder. For example, 19 devices plus the list-mode ad
            // gives 20, which shows the search box; below 20 the box is hidden, but the status
            // list's visibility is left as it was.
            if (deviceList.size() >= 20) {
                searchEdt.setVisibility(View.VISIBLE);
                mHorServiceStatusList.setVisibility(View.GONE);
            } else {
                searchEdt.setVisibility(View.GONE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyAddLayout.setVisibility(View.VISIBLE);
            setBannerVisible(false);
        }
        // Only the first load sets deviceCount, so later reloads or searches do not change what
        // the mine panel shows.
        if (deviceCount == -1) {
            deviceCount = deviceList.size();
        }
        if (mineViewContainer != null) {
            mineViewContainer.setDeviceCount(deviceCount);
        }
        updateBannerAd();
    }

    /**
     * Subclasses decide whether the back key was consumed.
     */
    protected abstract boolean onBackKeyClicked();

    /**
     * Rebuilds the indicator data from ImageUtils.getPicList(deviceList.size() + 1); for example,
     * 5 devices pass 6. It then applies the same 1-to-14, card-mode-only visibility rule as
     * listDisplay.
     */
    private void updateBannerIndicator() {
        int spaceDpValue = getResources().getDimensionPixelOffset(R.dimen.dp_4);
        bannerView.setIndicatorStyle(0)
                .setIndicatorSlideMode(3)
                .setIndicatorSliderGap(getResources().getDimensionPixelOffset(R.dimen.dp_6))
                .setIndicatorSliderRadius(spaceDpValue, spaceDpValue)
                .setIndicatorSliderColor(ResourcesUtil.getResources().getColor(R.color.red_normal_color),
                        ResourcesUtil.getResources().getColor(R.color.red_checked_color)).refreshData(ImageUtils.getPicList(deviceList.size() + 1));
        setBannerVisible(deviceList.size() <= BANNER_MAX_DEVICES && deviceList.size() > 0 && !isListDisplay);
        bannerView.setVisibility(deviceList.size() > BANNER_MAX_DEVICES || this.isListDisplay ? View.GONE : View.VISIBLE);
    }

    // Shows the banner ad only when the screen is tall enough, then re-lays out around it
    private void updateBannerAd() {
        // The minimum height is 722dp when the ad type for this key is NATIVE and 702dp otherwise,
        // plus 100dp when isHibirds. For example, non-native with isHibirds needs the screen to be
        // taller than dp2px(802).
        float minScreenHeightDp;
        if (AdGlobalConfig.getInstance().getAdType("b65f10c7c6a7aa") == AdType.NATIVE) {
            minScreenHeightDp = 722.0f;
        } else {
            minScreenHeightDp = 702.0f;
        }
        if (AppHelper.isHibirds()) {
            minScreenHeightDp += 100.0f;
        }
        // Without the ad container the method stops here and does not report any banner visibility
        // to AdHelper.
        if (adViewContainer == null) {
            return;
        }
        boolean showBanner = ScreenUtils.getScreenHeight() > DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), minScreenHeightDp);
        AdHelper.getInstance().showBannerAd(showBanner);
        TGLog.d("TGAdvertLog", "showBannerAd = " + showBanner + ", Height = " + ScreenUtils.getScreenHeight());
        // The layout is changed only when the ad switch for the same key is on. It is posted so it
        // runs after the current layout pass.
        if (showBanner && AdGlobalConfig.getInstance().isAdSwitch("b65f10c7c6a7aa")) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.post(this::adjustLayoutForAds);
            }
        }
    }

    /**
     * Works only with RelativeLayout params; other parent types leave the refresh layout
     * untouched, though the non-native padding below still applies.
     */
    private void adjustLayoutForAds() {
        ViewGroup.LayoutParams params = swipeRefreshLayout.getLayoutParams();
        TGLog.d("TGAdvertLog", "layoutParams = " + params + ", isListDisplay = " + isListDisplay + ", deviceList.size = " + deviceList.size());
        if (params instanceof RelativeLayout.LayoutParams) {
            ViewGroup.LayoutParams adParams = adViewContainer.getLayoutParams();
            if (isListDisplay) {
                // 对应listDisplay中的布局方式
                if (adParams instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) adParams).removeRule(RelativeLayout.ABOVE);
                    ((RelativeLayout.LayoutParams) adParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    adViewContainer.setLayoutParams(adParams);
                }
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ABOVE, adViewContainer.getId());
            } else {
                // 对应cardDisplay中的布局方式
                ((RelativeLayout.LayoutParams) params).removeRule(RelativeLayout.ABOVE);
                if (adParams instanceof RelativeLayout.LayoutParams) {
                    // Above 14 items the banner is hidden, so the ad pins to the bottom; otherwise
                    // it sits directly above banner_view.
                    if (deviceList.size() > 14) {
                        ((RelativeLayout.LayoutParams) adParams).removeRule(RelativeLayout.ABOVE);
                        ((RelativeLayout.LayoutParams) adParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    } else {
                        ((RelativeLayout.LayoutParams) adParams).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        ((RelativeLayout.LayoutParams) adParams).addRule(RelativeLayout.ABOVE, R.id.banner_view);
                    }
                    adViewContainer.setLayoutParams(adParams);
                }
                // The banner pager is pulled up 5dp with a negative top margin, except in
                // isHibirds builds.
                if (bannerViewPager != null && !AppHelper.isHibirds()) {
                    ViewGroup.LayoutParams bannerParam = bannerViewPager.getLayoutParams();
                    if (bannerParam instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) bannerParam).topMargin = -DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 5);
                        bannerViewPager.setLayoutParams(bannerParam);
                    }
                }
            }
            swipeRefreshLayout.setLayoutParams(params);
        }
        // Non-native ads get a 10dp padding on every side
        if (AdGlobalConfig.getInstance().getAdType("b65f10c7c6a7aa") != AdType.NATIVE) {
            int padding = DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 10);
            adContainer.setPadding(padding, padding, padding, padding);
        }
    }

    /**
     * The pager receives mAdapter only the first time it is shown, so later mode switches do not
     * replace its adapter. Unregistering before registering leaves a single registration however
     * often this is called.
     */
    private void setBannerVisible(boolean isVisible) {
        if (isVisible) {
            bannerViewPager.setVisibility(View.VISIBLE);
            if (bannerViewPager.getAdapter() == null) {
                bannerViewPager.setAdapter(mAdapter);
            }
            bannerViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            bannerViewPager.registerOnPageChangeCallback(pageChangeCallback);
        } else {
            bannerViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
            bannerViewPager.setVisibility(View.GONE);
        }
        updateHibirdLogo(isVisible);
    }

    private void updateHibirdLogo(Boolean visible) {
        // Only isHibirds builds show this logo, and it follows the pager's visibility.
        if (!AppHelper.isHibirds()) return;
        View logo = findViewById(R.id.hibirdLogo);
        logo.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateEmptyLogo() {
        // The empty-state logo is decided once in initView by isHibirds, not by whether the list
        // is empty.
        boolean isShow = AppHelper.isHibirds();
        View emptyLogo = findViewById(R.id.emptyHibirdLogo);
        emptyLogo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    protected void uploadLog(String event) {
        LogUtils.onEventClickByName("device_list", event);
    }

    private void showMoreMenu() {
        // The popup is created once and reused. Outside touches and focus let it close itself, and
        // its dismiss restores the window alpha.
        if (morePopupWindow == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_device_list_more, null);
            morePopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            morePopupWindow.setOutsideTouchable(true);
            morePopupWindow.setFocusable(true);
            morePopupWindow.setOnDismissListener(() -> restoreWindowAlpha());
        }
        View contentView = morePopupWindow.getContentView();

        ImageView mIconScreenPictures = contentView.findViewById(R.id.btn_icon_device_list_more_screen);
        TextView mTvScreenPictures = contentView.findViewById(R.id.tv_icon_device_list_more_screen);
        ImageView mIconDisplay = contentView.findViewById(R.id.btn_icon_device_list_more_display);
        TextView mTvDisplay = contentView.findViewById(R.id.tv_icon_device_list_more_display);

        // Listeners are rebound on every show so they act on the current mode and list type.
        contentView.findViewById(R.id.btn_icon_device_list_more_add).setOnClickListener(v -> onMoreAddIconClick(v));
        contentView.findViewById(R.id.tv_icon_device_list_more_add).setOnClickListener(v -> onMoreAddTextClick(v));

        if (!isLocalList) {
            contentView.findViewById(R.id.card_mode_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.more_screen_layout).setVisibility(View.VISIBLE);
            // The entry offers the mode you are not in: card mode shows the list option and list
            // mode shows the card option.
            if (!isListDisplay) {
                mIconDisplay.setImageResource(R.drawable.ic_brirolin_global_pop_list_mode);
                mTvDisplay.setText(R.string.more_display_list);
            } else {
                mIconDisplay.setImageResource(R.drawable.ic_brirolin_global_pop_card_mode);
                mTvDisplay.setText(R.string.more_display_card);
            }
            View.OnClickListener onScreenClickListener = v -> onMoreMultiPlay(v);
            View.OnClickListener onDisplayClickListener = v -> toggleDisplayMode(v);
            mIconScreenPictures.setOnClickListener(onScreenClickListener);
            mTvScreenPictures.setOnClickListener(onScreenClickListener);
            mIconDisplay.setOnClickListener(onDisplayClickListener);
            mTvDisplay.setOnClickListener(onDisplayClickListener);
        } else {
            contentView.findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.more_screen_layout).setVisibility(View.GONE);
            mTvScreenPictures.setVisibility(View.GONE);
            mIconScreenPictures.setVisibility(View.GONE);
            mIconDisplay.setVisibility(View.GONE);
            mTvDisplay.setVisibility(View.GONE);
        }
        // This hides the display-mode row even for non-local lists; the multi-screen row stays.
        if (AppHelper.isHideCardListApp()) {
            contentView.findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
        }
        showMorePopup();
    }

    private void onMoreAddIconClick(View v) {
        onMoreAddDevice();
    }

    private void onMoreAddTextClick(View v) {
        onMoreAddDevice();
    }

    private void onMoreMultiPlay(View v) {
        openMultiPlayer();
        // Dismissing also triggers restoreWindowAlpha through the popup's dismiss listener.
        morePopupWindow.dismiss();
        uploadLog("more_multiplay");
    }

    private void toggleDisplayMode(View v) {
        // Flips between list and card mode, which rebuilds the adapter and persists the choice.
        listDisplay(!isListDisplay);
        morePopupWindow.dismiss();
        uploadLog("more_display");
    }

    private void onMoreAddDevice() {
        onViewClick();
        morePopupWindow.dismiss();
        uploadLog("more_adddevice");
    }

    /**
     * Reuses the single layout manager turned horizontal. The snap helper is created once with one
     * row and one column, so each swipe lands on exactly one card.
     */
    private void switchToCardAdapter() {
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mAdapter = new DeviceCardAdapter(getActivity(), deviceList);
        mAdapter.setDoorbellMaps(mDoorbellMaps);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(this, this, this);
        mAdapter.setOnDoorbellLoadListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        if (null == gridSnapHelper) {
            gridSnapHelper = new GridPagerSnapHelper();
            gridSnapHelper.setRow(1);
            gridSnapHelper.setColumn(1);
        }
        gridSnapHelper.attachToRecyclerView(recyclerView);
        mAdapter.notifyDataSetChanged();
    }

    private void openMultiPlayer() {
        Intent intent = new Intent(getActivity(), MultiPlayerActivity.class);
        // Copied into an ArrayList because the Parcelable-list extra requires that type; the copy
        // includes any ad placeholder.
        intent.putParcelableArrayListExtra("ext_device_items", new ArrayList<>(deviceList));
        startActivity(intent);
    }

    private void openGuideline(View view) {
        String guidelineHowToAddDevice = TGGlobalConfigHelper.getInstance().getGuidelineWhileAddingDevice();
        // Does nothing when no guideline URL is configured; otherwise the URL is completed by
        // TGWebUrlHelper before opening WebActivity.
        if (TextUtils.isEmpty(guidelineHowToAddDevice)) {
            return;
        }
        guidelineHowToAddDevice = TGWebUrlHelper.complement(guidelineHowToAddDevice);

        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), WebActivity.class);
        intent.putExtra("key_weburl", guidelineHowToAddDevice);
        getActivity().startActivity(intent);
    }

    private void createAppDirectory() {
        // Creates a folder named after the app_name string at the external storage root; the
        // mkdirs result is not checked.
        String imageCacheDir = Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name);
        File imageCacheFile = new File(imageCacheDir);
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdirs();
        }
    }

    /**
     * Returns the widest of the three trimmed labels, all measured with the screen label's Paint,
     * plus 5dp. For example, widths 120, 150 and 90 px with 5dp = 15px give 165.
     */
    private int measureMorePopupWidth() {
        View contentView = morePopupWindow.getContentView();
        TextView tvScreen = contentView.findViewById(R.id.tv_icon_device_list_more_screen);
        TextView tvDisplay = contentView.findViewById(R.id.tv_icon_device_list_more_display);
        TextView tvAdd = contentView.findViewById(R.id.tv_icon_device_list_more_add);

        int width;

        Paint paint = tvScreen.getPaint();
        Rect bounds = new Rect();
        String moreScreenText = tvScreen.getText().toString().trim();
        paint.getTextBounds(moreScreenText, 0, moreScreenText.length(), bounds);

        width = Math.max(0, bounds.width());
        TGLog.d("width = " + width);

        String moreDisplayText = tvDisplay.getText().toString().trim();
        paint.getTextBounds(moreDisplayText, 0, moreDisplayText.length(), bounds);

        width = Math.max(width, bounds.width());
        TGLog.d("width = " + width);

        String moreAddText = tvAdd.getText().toString().trim();
        paint.getTextBounds(moreAddText, 0, moreAddText.length(), bounds);

        // Only the last step adds the 5dp margin.
        width = Math.max(width, bounds.width()) + DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 5);
        TGLog.d("width = " + width);

        return width;
    }

    /**
     * Skipped when the activity is gone or finishing, so the popup never shows on a dying window.
     */
    private void showMorePopup() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        int[] location = new int[2];
        btnMore.getLocationOnScreen(location);

        int popWidth = measureMorePopupWidth();
        // The popup's left edge is placed relative to the more button, and it opens just below the
        // button. For example, a button at x 1000 and 96 px wide, a popup width of 165 and 20dp =
        // 60 give 1000 - 48 - 165 + 60 = 847.
        int xOff = location[0] - btnMore.getWidth() / 2 - popWidth + UIUtil.dip2px(getActivity(), 20);
        morePopupWindow.showAtLocation(btnMore, Gravity.NO_GRAVITY, xOff, location[1] + btnMore.getHeight());

        // A transparent background is set after showing, and the activity window is faded to 0.9
        // alpha while the popup is open.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        morePopupWindow.setBackgroundDrawable(dw);

        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 0.9f;
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(params);
    }

    private void dismissMorePopup() {
        // Safe to call before the popup has ever been built.
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    private void restoreWindowAlpha() {
        // Runs from the dismiss listener, so it is guarded against a finishing activity just like
        // showMorePopup.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = 1f;
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getActivity().getWindow().setAttributes(params);
    }

    private void loadStatusBarHeight() {
        // The app's own dimen is the fallback; the platform status_bar_height replaces it whenever
        // that resource id resolves (id > 0).
        statusBarHeight = (int) getResources().getDimension(R.dimen.status_bar_height);
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
    }

    private void initBanner() {
        // The banner is tied to the fragment lifecycle, scrolls in 300 ms and uses
        // ViewBindingSampleAdapter with an 8dp spacing; the indicator style is then applied by
        // updateBannerIndicator.
        bannerView = findViewById(R.id.banner_view);
        bannerView.setIndicatorSliderGap(getResources().getDimensionPixelOffset(R.dimen.dp_8))
                .setScrollDuration(300)
                .setLifecycleRegistry(getLifecycle())
                .setIndicatorGravity(0)
                .setAdapter(new ViewBindingSampleAdapter(getResources().getDimensionPixelOffset(R.dimen.dp_8))).create(false);
        updateBannerIndicator();
        // Only moves to the first page when more than one item is present.
        if (deviceList.size() > 1) {
            bannerView.setCurrentItem(0);
        }
    }

    public int getDeviceCount() {
        // Returns -1 until the first updateUI.
        return deviceCount;
    }

    public void setMineViewContainer(MineViewContainer container){
        // Replaces the panel that updateUI and the drawer's ad loading talk to.
        mineViewContainer = container;
    }



    /**
     * Gives one image path per adapter position. Positions past the end return an empty list, so
     * the preloader skips them.
     */
    private class PreloadModelProvider implements ListPreloader.PreloadModelProvider<String> {
        @NonNull
        @Override
        public List<String> getPreloadItems(int position) {
            if (position < deviceList.size()) {
                return Collections.singletonList(deviceList.get(position).image_path);
            } else {
                return Collections.emptyList();
            }
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String item) {
            // Uses the hosting activity as Glide's context, so preloads follow that activity's
            // lifecycle.
            return Glide.with(getActivity()).load(item);
        }
    }

    public List<DeviceItem> getDeviceList() {
        // Returns the live shared list, not a copy, so callers' changes affect the adapters.
        return deviceList;
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard is hidden for any editor action, before the action id is checked.
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
        CopyOnWriteArrayList<DeviceItem> cameras = new CopyOnWriteArrayList<>();
        // Only actionId 3 (EditorInfo.IME_ACTION_SEARCH) resets the page and reloads. Every path
        // returns false, leaving the event unconsumed.
        if (actionId == 3) {
            devicePage = 1;
            onSearchTextChanged();
            getCameraList();
            return false;
        }
        return false;
    }
}
