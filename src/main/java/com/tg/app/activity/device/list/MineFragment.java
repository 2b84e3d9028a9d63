/*
 * Shows the "mine" tab by attaching a MineViewContainer to an inflated container and forwarding
 * its loading requests to the fragment's loading view. If HomeFragment set the device list
 * fragment before this view was created, the container receives the current device count and is
 * registered with the device list. Each time the tab is shown, a native ad is loaded and sized to
 * the screen width; hiding the tab turns the ad off.
 */
package com.tg.app.activity.device.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseFragment;
import com.blankj.utilcode.util.ScreenUtils;
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback;
import com.brirolin.base.toolkit.DimenUtil;
import com.tg.app.R;
import com.tg.appcommon.android.TGApplicationBase;
import com.tg.appcommon.android.TGLog;

public class MineFragment extends BaseFragment {

    public static final String TAG = "HomeFragmentTAG";
    private ViewGroup rootView;
    private MineViewContainer mineViewContainer;
    private DeviceListFragment deviceListFragment;

    /**
     * Always gets an empty arguments bundle, so nothing is read from HomeFragment's extras.
     */
    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle kvs = new Bundle();
        fragment.setArguments(kvs);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_brirolin_common_container, container, false);
        mineViewContainer = new MineViewContainer(getActivity());
        mineViewContainer.attach(rootView);
        mineViewContainer.setCallback(new MineViewContainer.Callback() {
            @Override
            public void hideLoadingView() {
                MineFragment.this.hideLoading();
            }

            @Override
            public void showLoadingView(String str) {
                MineFragment.this.showLoading(str);
            }

            @Override
            public void onClickButton() {

            }
        });

        // The device count is copied and the container registered only here, when the view is
        // created. HomeFragment calls setDeviceListFragment before adding this fragment, so the
        // reference is already set at that point.
        if (deviceListFragment != null) {
            mineViewContainer.setDeviceCount(deviceListFragment.getDeviceCount());
            deviceListFragment.setMineViewContainer(mineViewContainer);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        TGLog.i(TAG, "[onHiddenChanged] hidden:" + hidden);

        if (hidden) {
            if (mineViewContainer != null) {
                mineViewContainer.setShowAd(false);
            }
        } else {
            if (mineViewContainer != null) {
                mineViewContainer.loadMeListNativeAd(new TGAdvertEventCallback() {
                    @Override
                    public void onAdLoaded(@Nullable Boolean requestPermissionOrLogin) {
                        // The ad width is the screen width minus 40dp. For example, a 1080px
                        // screen at density 3 gives 1080 - 120 = 960px.
                        int width = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(TGApplicationBase.getApplication(), 40f);
                        mineViewContainer.showNativeAd(width);
                    }

                    @Override
                    public void onAdLoadFail(@NonNull String errorCode, @NonNull String errorMessage) {

                    }

                    @Override
                    public boolean isLoadAdTimeOut() {
                        return false;
                    }

                    @Override
                    public void onAdShown() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAdClosed(@Nullable String errorMessage) {

                    }
                });
            }
        }
    }

    /**
     * The mine tab never consumes the back key, so HomeFragment returns false and the key goes
     * back to its caller.
     */
    public boolean onBackKeyClicked() {
        return false;
    }

    public void setDeviceListFragment(DeviceListFragment deviceListFragment) {
        this.deviceListFragment = deviceListFragment;
    }
}
