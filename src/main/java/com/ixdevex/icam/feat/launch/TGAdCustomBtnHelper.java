/*
 * Shows a feedback overlay for an ad on top of whichever activity is in front, or hands the ad
 * back through the listener when no suitable activity can hold it. adShow and adShowForDeviceList
 * record the AdInfo and, only while callShowCount is 0, route to showAdOnLaunchActivity or
 * showAdOnCurrentActivity. Those look up the foreground activity from TGApplicationBase, step past
 * LaunchActivity or a class whose simple name contains "DeviceListActivity", and then either add
 * the overlay after a 500 ms recheck or fall back to showInLaunchContainer. addOverlayButton
 * builds a fresh AdFeedbackView and attaches it to the decor view when that view is close to full
 * screen height. adClose detaches the view and reopens the gate for the next show.
 */
package com.ixdevex.icam.feat.launch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ixdevex.icam.feat.advert.AdInfo;
import com.brirolin.base.toolkit.AppUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.TGThreadPool;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

public class TGAdCustomBtnHelper {
    public static final String TAG = "TGAdvertCustomBtnHelper";
    /**
     * Gate for the show paths. Only a call made while this is 0 places the view. adClose resets
     * it to 0 and startAddingOverlayButton marks it as placed.
     */
    public int callShowCount;
    public Activity mActivity;
    /**
     * Starts as the view given to the constructor; addOverlayButton swaps in a new view bound to
     * the target activity, and adClose detaches whichever instance is held at that moment.
     */
    public AdFeedbackView mAdFeedbackView;
    /**
     * Last ad passed to a show method; it is bound to each new overlay in addOverlayButton and
     * handed to onAdSelfAdd on the fallback path.
     */
    public AdInfo mAdInfo;


    public TGAdCustomBtnHelper(Activity activity, AdFeedbackView feedbackView) {
        this.mActivity = activity;
        this.mAdFeedbackView = feedbackView;
        // Starting at 0 lets the first show call place the overlay.
        callShowCount = 0;
    }

    /**
     * May return the view built by addOverlayButton rather than the one passed to the constructor.
     */
    public AdFeedbackView getAdFeedbackView() {
        return mAdFeedbackView;
    }


    /**
     * The listener may stay null; every place that calls it checks for null first.
     */
    public void setAdFeedbackViewListener(AdFeedbackViewListener listener) {
        this.listener = listener;
    }

    /**
     * onAdFeedbackClick is forwarded from the overlay's own click callback; onAdSelfAdd receives
     * the ad when the helper could not attach the overlay to an activity and the caller must show
     * it itself.
     */
    public interface AdFeedbackViewListener {
        void onAdFeedbackClick();

        void onAdSelfAdd(AdInfo adInfo);
    }

    public AdFeedbackViewListener listener;

    /**
     * Works with a null or detached view too: removal happens only when the parent is a ViewGroup,
     * while the gate is always reset.
     */
    public void adClose() {
        TGLog.i(TAG, "adClose: interstitial ad close, remove floating button");
        if (mAdFeedbackView != null && mAdFeedbackView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mAdFeedbackView.getParent()).removeView(mAdFeedbackView);
        }
        callShowCount = 0;
    }

    /**
     * The held view gets the new data on every call, but routing happens only on the first. For
     * example, two adShow calls with no adClose between them place the overlay once and then just
     * refresh its data.
     */
    public void adShow(AdInfo adInfo) {
        mAdInfo = adInfo;
        TGLog.i(TAG, " adShow =" + adInfo + ",mAdFeedbackView = " + mAdFeedbackView);
        if (mAdFeedbackView != null) {
            mAdFeedbackView.setAdFeedData(adInfo);
        }
        if (callShowCount == 0) {
            callShowCount++;
            showAdOnLaunchActivity();
        }
    }

    /**
     * Unlike adShow, this does not push data into the held view; the ad reaches the overlay only
     * through mAdInfo when addOverlayButton builds it.
     */
    public void adShowForDeviceList(AdInfo adInfo) {
        mAdInfo = adInfo;
        TGLog.i(TAG, "adShowForDeviceList: startCallShowCount =" + callShowCount + ",adInfo =" + adInfo);
        if (callShowCount == 0) {
            callShowCount++;
            showAdOnCurrentActivity();
        }
    }


    /**
     * The text and colors are passed on to the four-argument overload.
     */
    public void addOverlayButton(Activity activity) {
        String buttonText = "我要反馈";
        int buttonColor = Color.BLUE;
        int textColor = Color.WHITE;
        addOverlayButton(activity, buttonText, buttonColor, textColor);
    }

    public final void startAddingOverlayButton(Activity activity, View buttonParent) {
        TGLog.i(TAG, "addOverlayButton: start adding overlay button, activity = " + activity + ", buttonParent = " + buttonParent);
        // Setting 1 here also closes the gate when this is reached directly, so a later show call
        // without adClose will not add a second overlay. buttonParent is only logged.
        callShowCount = 1;
        addOverlayButton(activity);
    }

    public final void showAdOnCurrentActivity() {
        TGLog.i(TAG, "adShow: interstitial ad show");
        final Activity activity = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(TAG, "adShow: current activity = " + activity + ", class = " + (activity != null ? activity.getClass().getSimpleName() : "null"));
        // Returning here leaves the gate at 1 when reached from adShowForDeviceList, so later show
        // calls do nothing until adClose resets it.
        if (AppUtil.isActivityFinishingOrDestroyed(activity)) {
            TGLog.i(TAG, "adShow: activity is finishing, return");
            return;
        }
        // The device list cannot take the overlay, so the most recently created activity is tried
        // instead. Its instance is looked up again by simple name before use.
        if (activity.getClass().getSimpleName().contains("DeviceListActivity")) {
            TGLog.i(TAG, "adShow: activity is DeviceListActivity, cannot add overlay button");
            //获取当前页面中的activity
            Activity currentActivity = TGApplicationBase.getInstance().getCurrentCreateActivity();
            TGLog.i(TAG, "adShow: current create activity = " + currentActivity + ", class = " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
            if (currentActivity != null && !currentActivity.getClass().getSimpleName().contains("DeviceListActivity")) {
                Activity activity2 = TGApplicationBase.getInstance().getActivity(currentActivity.getClass().getSimpleName());
                TGLog.i(TAG, "adShow: current create activity2 = " + activity2 + ", class = " + (activity2 != null ? activity2.getClass().getSimpleName() : "null"));
                if (AppUtil.isActivityFinishingOrDestroyed(activity2)) {
                    TGLog.i(TAG, "adShow: isActivityFinishingOrDestroyed activity2 = " + activity2);
                    showInLaunchContainer();
                } else {
                    // The 500 ms delay gives that activity time to come to the front. Placement
                    // then needs reference equality with the current activity; anything else falls
                    // back to the launch container.
                    TGThreadPool.executeOnUiThreadDelayed(() -> {
                        Activity activity3 = TGApplicationBase.getInstance().getCurrentActivity();
                        TGLog.i(TAG, "adShow activity3 == activity3 = " + activity3);
                        if (activity3 == activity2) {
                            TGLog.i(TAG, "adShow activity3 == activity2 : decorView = " + activity2.getWindow().getDecorView());
                            startAddingOverlayButton(activity2, null);
                        } else {
                            TGLog.i(TAG, "adShow: current activity is not the same as activity3 = " + activity3 + " activity2, = " + activity2);
                            showInLaunchContainer();
                        }
                    }, 500);
                }

            } else {
                TGLog.i(TAG, "adShow: current activity is null, retrieve DecorView");
                showInLaunchContainer();
            }
        } else {
            startAddingOverlayButton(activity, null);
        }
    }

    /**
     * Nothing is attached here. The held view is made visible and the ad is passed to onAdSelfAdd,
     * so the caller decides where it goes.
     */
    public final void showInLaunchContainer() {
        // activity可能已经终止了
        TGLog.i(TAG, "在LaunActivity的容器中处理");
        //刷新mAdFeedbackView
        if (mAdFeedbackView != null) {
            mAdFeedbackView.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            listener.onAdSelfAdd(mAdInfo);
        }
    }

    /**
     * Follows the same steps as showAdOnCurrentActivity, but the activity it steps past is matched
     * with instanceof LaunchActivity instead of by name.
     */
    public final void showAdOnLaunchActivity() {
        TGLog.i(TAG, "adShow: interstitial ad show");
        Activity currentActivity = TGApplicationBase.getInstance().getCurrentActivity();
        TGLog.i(TAG, "adShow: current activity = " + currentActivity + ", class = " + (currentActivity != null ? currentActivity.getClass().getSimpleName() : "null"));
        if (AppUtil.isActivityFinishingOrDestroyed(currentActivity)) {
            TGLog.i(TAG, "adShow: activity is finishing, return");
            return;
        }
        if (currentActivity instanceof LaunchActivity) {
            TGLog.i(TAG, "adShow: activity is DeviceListActivity, cannot add overlay button");
            //获取当前页面中的activity
            Activity currentActivity2 = TGApplicationBase.getInstance().getCurrentCreateActivity();
            TGLog.i(TAG, "adShow: current create activity = " + currentActivity2 + ", class = " + (currentActivity2 != null ? currentActivity2.getClass().getSimpleName() : "null"));
            if (currentActivity2 != null && !(currentActivity2 instanceof LaunchActivity)) {
                Activity activity2 = TGApplicationBase.getInstance().getActivity(currentActivity2.getClass().getSimpleName());
                TGLog.i(TAG, "adShow: current create activity2 = " + activity2 + ", class = " + (activity2 != null ? activity2.getClass().getSimpleName() : "null"));
                if (AppUtil.isActivityFinishingOrDestroyed(activity2)) {
                    TGLog.i(TAG, "adShow: isActivityFinishingOrDestroyed activity2 = " + activity2);
                    showInLaunchContainer();
                } else {
                    TGThreadPool.executeOnUiThreadDelayed(() -> {
                        Activity activity3 = TGApplicationBase.getInstance().getCurrentActivity();
                        TGLog.i(TAG, "adShow activity3 == activity3 = " + activity3);
                        if (activity3 == activity2) {
                            TGLog.i(TAG, "adShow activity3 == activity2 : decorView = " + activity2.getWindow().getDecorView());
                            startAddingOverlayButton(activity2, null);
                        } else {
                            TGLog.i(TAG, "adShow: current activity is not the same as activity3 = " + activity3 + " activity2, = " + activity2);
                            showInLaunchContainer();
                        }
                    }, 500);
                }

            } else {
                TGLog.i(TAG, "adShow: current activity is null, retrieve DecorView");
                showInLaunchContainer();
            }
        } else {
            startAddingOverlayButton(currentActivity, null);
        }
    }

    public void addOverlayButton(final Activity activity, String buttonText, final int buttonColor, final int textColor) {
        if (activity == null) {
            TGLog.w(TAG, "addOverlayButton: activity is null");
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        TGLog.i(TAG, "addOverlayButton: decorView = " + decorView + ", class = " + (decorView != null ? decorView.getClass().getSimpleName() : "null") + ",adInfo =" + mAdInfo);
        // A new view is built each time because a view can have only one parent and must belong to
        // this activity's context.
        mAdFeedbackView = new AdFeedbackView(activity);
        // Overlay clicks reach the helper's listener field as it is at click time, so a listener
        // set after placement still gets them.
        mAdFeedbackView.setAdFeedbackViewListener(mAdInfo, new AdFeedbackView.AdFeedbackViewListener() {
            @Override
            public void onAdFeedbackClick() {
                if (listener != null) {
                    listener.onAdFeedbackClick();
                }
            }
        });
        // getViewSize returns {0, 0} for an unmeasured decor view, and that height fails the check
        // below, so nothing is attached.
        int[] t = getViewSize(decorView, activity);
        int decorViewWidth = t[0];
        int decorViewHeight = t[1];
        int[] screenSize = getScreenSize(activity);
        int screenWidth = screenSize[0];
        int screenHeight = screenSize[1];

        TGLog.i(TAG, "addOverlayButton: decorView width = " + decorViewWidth + ", height = " + decorViewHeight + ", screen width = " + screenWidth + ", screen height = " + screenHeight);
        // Attaches only when the decor view reaches within 120 dp of the screen height. For
        // example, with a 2400 px screen and a conversion of 360 px, a decor height of 1800 is
        // skipped and 2340 is attached. A skipped call neither attaches the view nor calls the
        // listener.
        if (decorViewHeight < screenHeight - DimenUtil.dp2px(activity, 120)) {
            TGLog.i(TAG, "addOverlayButton: 布局外面 activity = " + activity + ", buttonParent = " + decorView);
        } else {
            addButtonToDecorView(activity, decorView, mAdFeedbackView, decorViewWidth, decorViewHeight, screenWidth, screenHeight);
        }
    }


    /**
     * Static accessor for a helper's listener; it may be null.
     */
    public static AdFeedbackViewListener getListener(TGAdCustomBtnHelper helper) {
        return helper.listener;
    }

    /**
     * A non-ViewGroup decor view is only logged, so the button stays detached.
     */
    public static void addButtonToDecorView(Activity activity, View decorView, AdFeedbackView button, int decorViewWidth, int decorViewHeight, int screenWidth, int screenHeight) {
        if (decorView instanceof ViewGroup) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            // Offset by half the difference between the decor view and the screen, plus 100dp from the top
            int topDiff = (decorViewHeight - screenHeight) / 2;
            int topMargin = DimenUtil.dp2px(activity, 100);
            int leftDiff = (decorViewWidth - screenWidth) / 2;
            layoutParams.topMargin = topDiff + topMargin;
            layoutParams.leftMargin = leftDiff;
            ViewGroup parent = (ViewGroup) decorView;
            parent.addView(button, layoutParams);
            TGLog.i(TAG, "addButtonToDecorView: button added successfully");
        } else {
            TGLog.w(TAG, "addButtonToDecorView: buttonParent is not ViewGroup");
        }
    }

    /**
     * Returns {width, height} as reported by AppUtil for this context.
     */
    public static int[] getScreenSize(Context context) {
        int screenWidth = AppUtil.getScreenWidth(context);
        int screenHeight = AppUtil.getScreenHeight(context);
        int[] sizeArray = new int[2];
        sizeArray[0] = screenWidth;
        sizeArray[1] = screenHeight;
        return sizeArray;
    }

    /**
     * Prefers the measured size and falls back to the laid-out size when that is 0, per dimension.
     * A null view gives {0, 0}.
     */
    public static int[] getViewSize(View view, Context context) {
        int width = 0, height = 0;
        if (view != null) {
            width = view.getMeasuredWidth();
        }
        if (width == 0) {
            if (view != null) {
                width = view.getWidth();
            }
        }
        if (view != null) {
            height = view.getMeasuredHeight();
        }
        if (height == 0) {
            if (view != null) {
                height = view.getHeight();
            }
        }

        return new int[]{width, height};
    }


    /**
     * Builds a plain Button with solid background and text colors, whose click shows a short toast
     * in the given context.
     */
    public static Button createButton(Context context, String buttonText, int buttonColor, int textColor) {
        Button button = new Button(context);
        button.setText(buttonText);
        button.setBackgroundColor(buttonColor);
        button.setTextColor(textColor);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Button Clicked!", Toast.LENGTH_SHORT).show();
            }
        });

        return button;
    }
}
