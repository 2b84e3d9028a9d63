/*
 * Shows a two-tab bottom bar; clicking either tab root goes through selectTab. The selected tab's
 * label gets the car accent color and the other gets dark gray. Both tabs show the same child
 * DeviceCarLiveFragment, created on first selection from this fragment's arguments, so switching
 * tabs only recolors the labels. initView finds the views and then selects the home tab.
 */
package com.tg.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseFragment;
import com.tg.app.R;
import com.tg.app.fragment.DeviceCarLiveFragment;
import com.tg.appcommon.android.TGLog;

public class CarHomeFragment extends BaseFragment {

    public static final String TAG = "HomeFragmentTAG";

    /**
     * Starting at TAB_NONE ensures the first selectTab(TAB_HOME) is not skipped by the same-tab
     * check.
     */
    private static final int TAB_NONE = -1;
    private static final int TAB_HOME = 0;
    private static final int TAB_MESSAGE = 1;

    private View homeTabRoot;
    private TextView homeTabText;

    private View messageTabRoot;
    private TextView messageTabText;

    private DeviceCarLiveFragment liveFragment;

    private int currentTab = TAB_NONE;
    private Fragment currentFragment;
    private View rootView;

    /**
     * Copies args into a new Bundle, so the fragment always has non-null arguments, which are
     * empty when args is null.
     */
    public static CarHomeFragment newInstance(Bundle args) {
        CarHomeFragment frg = new CarHomeFragment();
        Bundle bundle = new Bundle();
        if (args != null) {
            bundle.putAll(args);
        }
        frg.setArguments(bundle);
        return frg;
    }

    private void selectTab(int newTab) {
        // Selecting the tab that is already current does nothing, so no transaction is made.
        if (currentTab == newTab) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        homeTabText.setTextColor(getResources().getColor(newTab == TAB_HOME ? R.color.global_customize_car_color : R.color.global_customize_fixed_color_dark_gray));
        messageTabText.setTextColor(getResources().getColor(newTab == TAB_MESSAGE ? R.color.global_customize_car_color : R.color.global_customize_fixed_color_dark_gray));

        Fragment oldFragment = currentFragment;
        // The live fragment is added to sub_tab_container in the child manager only once; later
        // calls reuse it.
        if (liveFragment == null) {
            liveFragment = DeviceCarLiveFragment.newInstance(getArguments());
            transaction.add(R.id.sub_tab_container, liveFragment);
        }
        Fragment willShowFragment = liveFragment;
        currentFragment = willShowFragment;
        // oldFragment is either null or liveFragment itself, so this hide never runs with the
        // current single fragment.
        if (oldFragment != null && oldFragment != willShowFragment) {
            // 隐藏旧的
            transaction.hide(oldFragment);
        }
        transaction.show(currentFragment);
        // commitAllowingStateLoss lets the change go through even after state is saved; the cost
        // is that it may be lost on restore.
        transaction.commitAllowingStateLoss();
        currentTab = newTab;
    }

    public void initView() {
        homeTabRoot = rootView.findViewById(R.id.bottom_tab_home_root);
        homeTabText = rootView.findViewById(R.id.bottom_tab_home_text);

        messageTabRoot = rootView.findViewById(R.id.bottom_tab_message_root);
        messageTabText = rootView.findViewById(R.id.bottom_tab_message_text);

        homeTabRoot.setOnClickListener(this::onHomeTabClick);
        messageTabRoot.setOnClickListener(this::onMessageTabClick);

        selectTab(TAB_HOME);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initView, because initView looks up all its views in it.
        rootView = inflater.inflate(R.layout.fragment_brirolin_car_tabs_container, container, false);
        initView();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        TGLog.i(TAG, "CarHomeFragment onPause: ");
    }

    private void onHomeTabClick(View view) {
        selectTab(TAB_HOME);
    }

    private void onMessageTabClick(View view) {
        selectTab(TAB_MESSAGE);
    }
}
