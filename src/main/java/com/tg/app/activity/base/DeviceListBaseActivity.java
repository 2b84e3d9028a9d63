/*
 * Shows the user's devices either as a vertical list or as a horizontal carousel with one card per
 * page and a page indicator. Both modes read the same deviceList and mDoorbellMaps, and each mode
 * switch builds a new adapter over them. onCreate reads the status bar height and runs initView,
 * which calls the subclass's buildAdpater. Only after that does onCreate assign swipeRefreshLayout
 * and call getCameraList to load data. Subclasses fill deviceList and call updateUI, which
 * switches between the list and the empty state. The chosen mode is saved under
 * "pre_device_list_show".
 */
package com.tg.app.activity.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader;
import com.bumptech.glide.util.FixedPreloadSizeProvider;
import com.google.android.material.navigation.NavigationView;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.tg.app.R;
import com.tg.app.activity.device.MultiPlayerActivity;
import com.tg.app.activity.device.list.DeviceListPushConfig;
import com.tg.app.adapter.DeviceAdapter;
import com.tg.app.adapter.DeviceCardAdapter;
import com.tg.app.adapter.DeviceListAdapter;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.LogUtils;
import com.tg.app.view.grid.CirclePageIndicator;
import com.tg.app.view.grid.GridPagerSnapHelper;
import com.tg.app.view.grid.OnPageChangeListener;
import com.tg.app.widget.CommItemDecoration;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.MessageDataBean;
import com.tg.message.msg.MessageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The adapters, the navigation drawer and the view clicks all call back into this activity through
 * these interfaces. Subclasses supply loading (getCameraList), the first adapter (buildAdpater),
 * item clicks, adding a device (onViewClick) and the drawer button (onBackClick).
 */
public abstract class DeviceListBaseActivity extends BaseActivity implements DeviceListPushConfig,View.OnClickListener
        , DeviceAdapter.OnItemClickListener
        , DeviceAdapter.OnDoorbellLoadListener
        , DeviceAdapter.OnNoItemClickListener
        , NavigationView.OnNavigationItemSelectedListener {

    protected DrawerLayout mDrawerLayout;

    protected ImageButton btnMessage, btnMore;
    protected RecyclerView recyclerView;

    protected EditText searchEdt;

    /**
     * Every adapter, the image preloader and the outgoing intents hold this same instance, so it
     * is changed in place and then notified rather than replaced. Because it is copy-on-write, an
     * iteration that is already running never sees a change or throws
     * ConcurrentModificationException.
     */
    protected CopyOnWriteArrayList<DeviceItem> deviceList = new CopyOnWriteArrayList<>();
    protected DeviceAdapter mAdapter;
    /**
     * When true, the more popup hides the multi-screen and display-mode entries.
     */
    protected boolean isLocalList = false;
    /**
     * true means vertical list mode and false means card carousel mode. listDisplay keeps this
     * field and the saved preference in step.
     */
    protected boolean isListDisplay = false;
    private LinearLayoutManager layoutManager;

    protected SwipeRefreshLayout swipeRefreshLayout;


    /**
     * Passed by reference to each new adapter, so entries added here are seen without calling the
     * setter again.
     */
    protected HashMap<String, MessageDataBean> mDoorbellMaps = new HashMap<>();


    private RelativeLayout emptyLayout;
    protected ImageButton btnListAdd;
    protected ImageButton btnCardAdd;
    protected ImageButton drawMenu;
    private CirclePageIndicator pageIndicator;
    private GridPagerSnapHelper pagerSnapHelper;
    /**
     * Reset to 1 before every reload that a search starts or that clearing the search text starts.
     */
    protected int devicePage = 1;
    /**
     * Pixel height, filled by readStatusBarHeight before initView uses it as the toolbar's top
     * margin.
     */
    private int statusBarHeight;

    private PopupWindow morePopupWindow;

    /**
     * Fixed target size for Glide preloading, handed to FixedPreloadSizeProvider in initView.
     */
    private final static int PRELOAD_WIDTH = 360;
    private final static int PRELOAD_HEIGHT = 640;

    /**
     * Reuses the single layoutManager turned horizontal. The snap helper is created once with 1
     * row and 1 column, so every fling settles on exactly one card. It does not set isListDisplay;
     * listDisplay does that.
     */
    private void showCardMode() {
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mAdapter = new DeviceCardAdapter(this,deviceList);
        mAdapter.setDoorbellMaps(mDoorbellMaps);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(this,this,null);
        mAdapter.setOnDoorbellLoadListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        pageIndicator.setVisibility(View.VISIBLE);
        if (pagerSnapHelper == null) {
            pagerSnapHelper = new GridPagerSnapHelper();
            pagerSnapHelper.setRow(1).setColumn(1);
        }
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        mAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
        // Pull-to-refresh is switched off while the carousel scrolls and back on only when it
        // comes to rest. This way a sideways swipe is never taken as a refresh gesture.
        pageIndicator.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                swipeRefreshLayout.setEnabled(state == RecyclerView.SCROLL_STATE_IDLE);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onPageSelected(int position) {

            }
        });
    }

    /**
     * The parameter hides the field. The add button shown is the one that matches the mode passed
     * in, and the indicator is hidden because there is nothing to page through.
     */
    protected void emptyDisplay(boolean isListDisplay) {
        pageIndicator.setVisibility(View.GONE);
        if (isListDisplay) {
            btnListAdd.setVisibility(View.VISIBLE);
            btnCardAdd.setVisibility(View.GONE);
        } else {
            btnListAdd.setVisibility(View.GONE);
            btnCardAdd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {

        /**
         * 顶部添加状态栏高度
         */
        RelativeLayout rl_devicelist_toolbar = findViewById(R.id.rl_devicelist_toolbar);
        // The status bar is made transparent in onCreate, so the content draws under it. Pushing
        // the toolbar down by exactly its height keeps the toolbar visible, so a 63 px status bar
        // gives a 63 px top margin.
        RelativeLayout.LayoutParams toolbarLayoutParams = (RelativeLayout.LayoutParams) rl_devicelist_toolbar.getLayoutParams();
        toolbarLayoutParams.topMargin = statusBarHeight;
        rl_devicelist_toolbar.setLayoutParams(toolbarLayoutParams);

        drawMenu = findViewById(R.id.draw_menu);
        btnMessage = findViewById(R.id.btn_brirolin_device_list_message);
        btnMore = findViewById(R.id.btn_device_list_more);

        recyclerView = findViewById(R.id.recycle);
        layoutManager = new LinearLayoutManager(this);
        searchEdt = findViewById(R.id.device_list_search);

        // While the user scrolls, Glide fetches images for up to 10 positions ahead.
        // PreloadProvider turns each position into that device's image_path.
        FixedPreloadSizeProvider sizeProvider = new FixedPreloadSizeProvider<>(PRELOAD_HEIGHT, PRELOAD_WIDTH);
        PreloadProvider modelProvider = new PreloadProvider();
        RecyclerViewPreloader preloader = new RecyclerViewPreloader(Glide.with(this), modelProvider, sizeProvider, 10);

        recyclerView.addOnScrollListener(preloader);
        ((DefaultItemAnimator) Objects.requireNonNull(recyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        // Puts 10 dp of vertical space between items.
        recyclerView.addItemDecoration(CommItemDecoration.createVertical(0, DimenUtil.dp2px(this, 10)));

        btnListAdd = findViewById(R.id.btn_device_list_item_add_list);
        btnCardAdd = findViewById(R.id.btn_device_list_item_add_card);
        emptyLayout = findViewById(R.id.lin_device_list_empty_add);
        pageIndicator = findViewById(R.id.rv_rvg_pager_indicator);
        // deviceList starts empty and getCameraList runs only after initView, so this runs only if
        // the list already holds items at this point.
        if (deviceList != null && deviceList.size() > 0) {
            pageIndicator.setPageColumn(deviceList.size());
        }
        btnListAdd.setOnClickListener(this);
        btnCardAdd.setOnClickListener(this);
        drawMenu.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnMore.setOnClickListener(this);

        // Must come after layoutManager and pageIndicator are assigned, because showCardMode and
        // listAdapter use both. swipeRefreshLayout is still null here, although the carousel's
        // scroll listener only reaches it later.
        buildAdpater();
        pageIndicator.setRecyclerView(recyclerView);
        searchEdt.setOnEditorActionListener(this::onSearchAction);
        searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the search box reloads from page 1, so the full list comes back without
                // a search action.
                if (TextUtils.isEmpty(s.toString())) {
                    devicePage = 1;
                    getCameraList();
                }
            }
        });
    }

    /**
     * Any editor action hides the keyboard, but only the search action reloads page 1. Returning
     * false leaves the event unconsumed, so the default handling still runs.
     */
    private boolean onSearchAction(TextView textView, int actionId, KeyEvent keyEvent) {
        //输入法
        InputMethodManager inputManager = (InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(textView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        CopyOnWriteArrayList<DeviceItem> dlist = new CopyOnWriteArrayList<>();
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            devicePage = 1;
            getCameraList();
        }
        return false;
    }

    /**
     * Detaching the snap helper lets the vertical list scroll freely instead of snapping one card
     * at a time.
     */
    protected void listAdapter() {
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mAdapter = new DeviceListAdapter(this,deviceList);
        mAdapter.setDoorbellMaps(mDoorbellMaps);
        mAdapter.setHasStableIds(true);
        mAdapter.setOnItemClickListener(this,this,null);
        mAdapter.setOnDoorbellLoadListener(this);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
        pageIndicator.setVisibility(View.GONE);
        if(pagerSnapHelper!=null){
            pagerSnapHelper.attachToRecyclerView(null);
        }
        isListDisplay=true;
    }

    /**
     * Builds the adapter for the chosen mode, then saves the choice. When the list is empty it
     * also swaps in the matching add button.
     */
    protected void listDisplay(boolean display) {
        isListDisplay=display;
        if (isListDisplay) {
            listAdapter();
        } else {
            showCardMode();
        }
        PreferenceUtil.setBoolean(getBaseContext(), "pre_device_list_show",isListDisplay);
        if (deviceList.size()==0) {
            emptyDisplay(isListDisplay);
        }
    }

    /**
     * requestWindowFeature must come before setContentView. readStatusBarHeight must run before
     * initView, which uses the height. The spinner started here stays on until updateUI clears it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_brirolin_device_list);

        /**
         *  设置导航栏颜色
         */
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getWindow().setNavigationBarColor(Color.WHITE);
        hideActionBar();
        readStatusBarHeight();
        initView();

        swipeRefreshLayout = findViewById(R.id.swipe);
        swipeRefreshLayout.setRefreshing(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        // The toggle is built without a toolbar and only has its state synced here.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout, null,
                R.string.open_gps_service_content,
                R.string.open_gps_service_content);
        drawerToggle.syncState();

        initOptionalViews();

        StatusBarUtil.setStatusBarTransparent(this);
        createAppDirectory();

        // A pull gesture reloads the list through the same abstract getCameraList.
        swipeRefreshLayout.setOnRefreshListener(this::getCameraList);
        getCameraList();
    }

    /**
     * Starts from the app's own dimension resource. If the framework exposes "status_bar_height"
     * (resource id above 0), the system's pixel size replaces it.
     */
    private void readStatusBarHeight() {
        statusBarHeight = (int) this.getResources().getDimension(R.dimen.status_bar_height);
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
         if (resourceId > 0) {
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        }
    }

    private void initOptionalViews() {

    }

    /**
     * Every drawer item only closes the drawer. Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Reloads when the user comes back from another activity, so changes made elsewhere show up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        getCameraList();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the more popup before the activity stops, so it is not left showing.
        dismissMorePopup();
    }

    private void dismissMorePopup() {
        if (morePopupWindow != null && morePopupWindow.isShowing()) {
            morePopupWindow.dismiss();
        }
    }

    /**
     * Runs the subclass's add action, closes the popup, then logs "more_adddevice".
     */
    private void onAddDeviceMenuClick() {
        onViewClick();
        morePopupWindow.dismiss();
        uploadLog("more_adddevice");
    }

    private void onMoreAddButtonClick(View view) {
        onAddDeviceMenuClick();
    }

    private void onMoreAddTextClick(View view) {
        onAddDeviceMenuClick();
    }

    private void openMultiPlayer() {
        Intent intent = new Intent(getBaseContext(), MultiPlayerActivity.class);
        // Copied into an ArrayList because putParcelableArrayListExtra needs that type.
        intent.putParcelableArrayListExtra("ext_device_items",new ArrayList<>(deviceList));
        startActivity(intent);
    }

    private void onMultiPlayClick(View view) {
        openMultiPlayer();
        morePopupWindow.dismiss();
        uploadLog("more_multiplay");
    }

    private void onDisplayModeClick(View view) {
        listDisplay(!isListDisplay);
        morePopupWindow.dismiss();
        uploadLog("more_display");
    }

    private void createAppDirectory() {
        // Directory named after the app under the external storage root. The result of mkdirs is
        // ignored.
        String sdDir = Environment.getExternalStorageDirectory().getPath() + File.separator + getString(R.string.app_name);
        File appDir = new File(sdDir);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
    }

    /**
     * Measures the three trimmed labels with the first label's Paint and keeps the widest, then
     * adds 5 dp. For example, text widths of 120, 150 and 90 px give 150 px plus 5 dp.
     */
    private int measureMorePopupWidth() {
        View contentView = morePopupWindow.getContentView();
        TextView textView_device_list_more_screen = (TextView) contentView.findViewById(R.id.tv_icon_device_list_more_screen);
        TextView textView_device_list_more_display = (TextView) contentView.findViewById(R.id.tv_icon_device_list_more_display);
        TextView textView_device_list_more_add = (TextView) contentView.findViewById(R.id.tv_icon_device_list_more_add);
        Paint paint = textView_device_list_more_screen.getPaint();
        Rect rect = new Rect();
        String text = textView_device_list_more_screen.getText().toString().trim();
        paint.getTextBounds(text, 0, text.length(), rect);
        int width = Math.max(0, rect.width());
        TGLog.d("width = " + width);

        text = textView_device_list_more_display.getText().toString().trim();
        paint.getTextBounds(text, 0, text.length(), rect);
        width = Math.max(width, rect.width());
        TGLog.d("width = " + width);

        text = textView_device_list_more_add.getText().toString().trim();
        paint.getTextBounds(text, 0, text.length(), rect);
        width = Math.max(width, rect.width());
        width = width + DimenUtil.dp2px(TGApplicationBase.getApplicationContext(), 5.0F);
        TGLog.d("width = " + width);

        return width;
    }

    private void showMorePopup() {
        int[] lucLocation = new int[2];
        btnMore.getLocationOnScreen(lucLocation);
        int popupWidth = measureMorePopupWidth();
        // Places the popup left of the button: its right edge sits half a button width left of the
        // button's left edge, and its top is just below the button. A button at x=900 that is 96
        // px wide, with a width of 200, gives left = 900 − 48 − 200 = 652.
        int left = lucLocation[0] - (btnMore.getWidth() / 2) - popupWidth;
        int top = lucLocation[1] + btnMore.getHeight();

        morePopupWindow.showAtLocation(btnMore, Gravity.NO_GRAVITY, left, top);
    }


    /**
     * The window is inflated only once, but the listeners and labels are set again on every open
     * because isListDisplay may have changed. Outside touches close it, and making it focusable
     * lets it take key input.
     */
    private void initMorePopup() {
        if (morePopupWindow == null) {
            View popContainer = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_device_list_more, null);
            morePopupWindow = new PopupWindow(popContainer, ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            // Measured with no size limits so its content has a size before it is first shown.
            popContainer.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            morePopupWindow.setOutsideTouchable(true);
            morePopupWindow.setFocusable(true);


        }

        View contentView = morePopupWindow.getContentView();

        ImageView imageView_device_list_more_screen = (ImageView) contentView.findViewById(R.id.btn_icon_device_list_more_screen);
        TextView textView_device_list_more_screen = (TextView) contentView.findViewById(R.id.tv_icon_device_list_more_screen);
        ImageView imageView_device_list_more_display = (ImageView) contentView.findViewById(R.id.btn_icon_device_list_more_display);
        TextView textView_device_list_more_display = (TextView) contentView.findViewById(R.id.tv_icon_device_list_more_display);
        View imageView_device_list_more_add = contentView.findViewById(R.id.btn_icon_device_list_more_add);
        View textView_device_list_more_add = contentView.findViewById(R.id.tv_icon_device_list_more_add);

        //添加设备
        imageView_device_list_more_add.setOnClickListener(this::onMoreAddButtonClick);

        textView_device_list_more_add.setOnClickListener(this::onMoreAddTextClick);

        // A local list offers only "add device"; the card mode and multi-screen rows are hidden.
        if (isLocalList) {
            contentView.findViewById(R.id.card_mode_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.more_screen_layout).setVisibility(View.GONE);
            textView_device_list_more_screen.setVisibility(View.GONE);
            imageView_device_list_more_screen.setVisibility(View.GONE);
            imageView_device_list_more_display.setVisibility(View.GONE);
            textView_device_list_more_display.setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.card_mode_layout).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.more_screen_layout).setVisibility(View.VISIBLE);
            //显示模式
            if (!isListDisplay) {
                imageView_device_list_more_display.setImageResource(R.drawable.ic_brirolin_global_pop_list_mode);
                textView_device_list_more_display.setText(R.string.more_display_list);
            } else {
                imageView_device_list_more_display.setImageResource(R.drawable.ic_brirolin_global_pop_card_mode);
                textView_device_list_more_display.setText(R.string.more_display_card);
            }

            View.OnClickListener multiClickListener = this::onMultiPlayClick;
            View.OnClickListener displayClickListener = this::onDisplayModeClick;
            //多屏预览
            imageView_device_list_more_screen.setOnClickListener(multiClickListener);
            textView_device_list_more_screen.setOnClickListener(multiClickListener);

            //显示模式
            imageView_device_list_more_display.setOnClickListener(displayClickListener);
            textView_device_list_more_display.setOnClickListener(displayClickListener);
        }

        showMorePopup();
    }

    /**
     * Call this after changing deviceList. It stops the refresh spinner and notifies both the
     * adapter and the indicator.
     */
    public void updateUI() {
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        if (deviceList.size() > 0) {
            mAdapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            if (!isListDisplay) {
                pageIndicator.setVisibility(View.VISIBLE);
            } else {
                pageIndicator.setVisibility(View.GONE);
            }

            // The search box appears once there are 20 or more devices. Nothing here hides it
            // again when the list shrinks.
            if (deviceList.size() >= 20) {
                searchEdt.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    protected abstract void buildAdpater();

    public abstract void getCameraList();

    /**
     * Reloads the whole list when the adapter reports through this callback.
     */
    @Override
    public void onUpdate() {
        getCameraList();
    }

    @Override
    public abstract void onViewClick();
    @Override
    public abstract void onItemClick(int position, int type);

    protected abstract void onBackClick();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the task to the background instead of finishing, so the list activity stays alive.
     */
    @Override
    public void onBackPressed() {
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * The drawer header ids all go to onNavViewClick for subclasses to handle. The two add buttons
     * fall through into default, which does nothing more.
     */
    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.draw_menu:
                    onBackClick();
                    break;
                case R.id.btn_brirolin_device_list_message:
                    Intent msgIntent = new Intent(this, MessageActivity.class);
                    // The list is passed through the Serializable putExtra overload, which
                    // CopyOnWriteArrayList supports.
                    msgIntent.putExtra("ext_event_devices",deviceList);
                    startActivity(msgIntent);
                    uploadLog("message");
                    break;
                case R.id.rl_nav_header_exit_sdk://退出
                case R.id.rl_nav_header_account://个人中心
                case R.id.rl_nav_header_tool://工具
                case R.id.rl_nav_header_help://帮助
                case R.id.rl_nav_header_about://关于
                case R.id.rl_nav_header_logout://注销
                    onNavViewClick(v);
                    break;
                case R.id.btn_device_list_more:
                    initMorePopup();
                    uploadLog("more");
                    break;
                case R.id.btn_device_list_item_add_list:
                case R.id.btn_device_list_item_add_card:
                    onViewClick();
            default:
                break;
        }
    }

    /**
     * Empty hook, so drawer header clicks do nothing unless a subclass overrides it.
     */
    protected void onNavViewClick(View v) {

    }

    protected void openDevice(DeviceItem item, int devicePosition) {
        DeviceHelper.openDevice(this,item,devicePosition);
    }

    /**
     * Logs every event under the "device_list" category with the given label.
     */
    protected void uploadLog(String label) {
        LogUtils.onEventClickByName("device_list",label);
    }

    /**
     * Gives one image URL per adapter position. Positions past the end of deviceList give an empty
     * list, so nothing is preloaded for them.
     */
    private class PreloadProvider implements ListPreloader.PreloadModelProvider<String> {

        @NonNull
        @Override
        public List<String> getPreloadItems(int position) {
            if (position < deviceList.size()) {
                return Collections.singletonList(deviceList.get(position).image_path);
            }
            return Collections.emptyList();
        }

        @Nullable
        @Override
        public RequestBuilder<?> getPreloadRequestBuilder(@NonNull String itemUrl) {
            return Glide.with(getBaseContext()).load(itemUrl);
        }
    }
}
