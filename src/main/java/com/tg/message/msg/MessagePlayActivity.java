/*
 * Hosts the message playback screen, choosing among an info panel, a player and an AI panel from
 * the display type a MessageDataHolder derives from the launching intent. onCreate sets up a
 * black, keep-screen-on window and wires the three views together. It then asks the holder to load
 * the intent and calls fillPage once loading is done. onNewIntent repeats that load for a new
 * intent on the same instance. Lifecycle events always go to the info view, but reach the player
 * only while it is visible. Back presses go to the player when it is shown, and otherwise to the
 * holder.
 */
package com.tg.message.msg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.brirolin.core.backend.service.ep.EnvironmentProxy;
import com.tg.appcommon.android.FixMemLeak;
import com.tg.appcommon.android.TGLog;
import com.tg.message.R;

/**
 * 消息播放页面
 */
public class MessagePlayActivity extends BaseActivity {
    public static final String TAG_PLAY = "MessagePlay#";
    private static final String TAG_ACTIVITY = TAG_PLAY + "Activity";
    /**
     * Static, so it holds the start time of the most recent onCreate of any instance and can be
     * read from other classes.
     */
    public static long pageStart;
    private MessageInfoView infoView;
    private MessagePlayerView playerView;
    private MessageAIView aiView;
    private MessageDataHolder dataHolder;
    private Activity activity;

    /**
     * requestWindowFeature has to be called before setContentView, so the title is removed first.
     * Afterwards the translucent status and navigation flags are cleared and the decor is painted
     * black behind the page.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_message_play);
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(0);
        window.getDecorView().setBackgroundColor(Color.BLACK);

        hideActionBar();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        pageStart = System.currentTimeMillis();
        TGLog.i(TAG_ACTIVITY, "onCreate: ");
        // The holder and views are created before init runs, so onCreateReady finds playerView,
        // aiView and infoView already set whenever the holder invokes it.
        dataHolder = new MessageDataHolder(this);
        initViews(savedInstanceState);

        dataHolder.init(getIntent(), this::onCreateReady);

    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected int statusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TGLog.i(TAG_ACTIVITY, "onDestroy");
        if (infoView != null) infoView.onDestroy();
        // The player is destroyed whether visible or hidden, since a hidden player may still hold
        // what it loaded earlier.
        if (playerView != null) playerView.destroy();
        FixMemLeak.fixLeak(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            TGLog.i(TAG_ACTIVITY, "onNewIntent intent = " + intent.getExtras());
        }
        // Reloads the holder from the new intent; the views found in onCreate are reused and
        // refilled by fillPage.
        dataHolder.init(intent, this::onNewIntentReady);
    }

    private void onNewIntentReady() {
        fillPage();
    }

    private void onCreateReady() {
        fillPage();
    }

    private void fillPage() {
        TGLog.i(TAG_ACTIVITY, "fillPage ...");
        // Loading can finish after the activity has started closing; touching the views then is
        // skipped.
        if (isDestroyed() || isFinishing()) {
            TGLog.i(TAG_ACTIVITY, "fillPage skip.");
            return;
        }
        // The display type decides which views are visible. 300 and 100 show only the info view,
        // 400 shows the player with the AI view, and 200 shows the player above the info view. Any
        // other value leaves visibility and content unchanged.
        int type = dataHolder.getDisplayType();
        if (type == MessageDataHolder.MSG_EVENT_TYPE_MAP) {
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);
            StatusBarUtil.setLightStatusBar(MessagePlayActivity.this, false);
        } else if (type == MessageDataHolder.MSG_EVENT_TYPE_TEXT) {
            playerView.setVisibility(View.GONE);
            aiView.setVisibility(View.GONE);
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);
            // Unlike 300, type 100 turns on light-status-bar icons and sets a fixed light gray
            // status bar color.
            StatusBarUtil.setLightStatusBar(MessagePlayActivity.this, true);
            StatusNavUtils.setStatusBarColor(MessagePlayActivity.this, getResources().getColor(com.module.commonui.R.color.global_customize_fixed_color_light_gray));
        } else if (type == MessageDataHolder.MSG_EVENT_TYPE_AI) {
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.VISIBLE);
            infoView.setVisibility(View.GONE);
            // The AI view is given the holder before refresh so that refresh can read message data
            // from it.
            aiView.setMessagePlayManager(dataHolder);
            aiView.refresh();
            playerView.refresh(dataHolder);
            StatusBarUtil.setLightStatusBar(MessagePlayActivity.this, false);
        } else if (type == MessageDataHolder.MSG_EVENT_TYPE_VIDEO) {
            StatusBarUtil.setLightStatusBar(MessagePlayActivity.this, false);
            playerView.setVisibility(View.VISIBLE);
            aiView.setVisibility(View.GONE);
            // In type 200 both the player and the info view are shown and refreshed from the same
            // holder.
            infoView.setVisibility(View.VISIBLE);
            infoView.refresh(dataHolder);
            playerView.refresh(dataHolder);
        }
    }

    @Override
    public void onBackPressed() {
        // A visible player handles back itself; otherwise the holder decides how to leave the
        // page.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.onBackPressed();
        } else {
            dataHolder.finishPage(this);
        }
    }

    private void initViews(Bundle bundle) {
        playerView = findViewById(R.id.top_view);
        aiView = findViewById(R.id.ai_view);
        infoView = findViewById(R.id.bottom_view);
        infoView.setActivity(this);
        // The saved bundle reaches the info view here, so state it wrote in onSaveInstanceState
        // comes back after recreation.
        infoView.setSavedInstanceState(bundle);
        infoView.setMessagePlayerView(playerView);
        // When the player reports its video is ready, the info view switches into download mode.
        playerView.setOnVideoReadyListener(() -> infoView.switchToVideoDownloadMode());
    }

    @Override
    protected void onPause() {
        super.onPause();
        TGLog.i(TAG_ACTIVITY, "onPause");
        if (infoView != null) infoView.onPause();
        // Only a visible player is paused, matching the visibility check in onResume.
        if (playerView.getVisibility() == View.VISIBLE) {
            playerView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TGLog.i(TAG_ACTIVITY, "onResume");
        if (playerView != null && playerView.getVisibility() == View.VISIBLE) playerView.resume();
        if (infoView != null) infoView.onResume();
        EnvironmentProxy.initStatic();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the info view writes anything into the saved state; the player and AI view are
        // refilled from the intent instead.
        if (infoView != null) infoView.onSaveInstanceState(outState);
    }
}
