/*
 * Hosts the three bottom tabs (device list, messages, mine) as child fragments in one container
 * and switches between them when a tab is tapped. selectTab is the single switching path: it
 * recolours the tab icons and labels, sets the status bar colour, creates the tab's fragment on
 * first use, then hides the previous fragment and shows the new one in one transaction. The device
 * list fragment is shared state: the mine tab gets a reference to it, and the message tab reads
 * its list through a callback. Activity-level events such as restart, activity results, new
 * intents and back presses are passed down to the child fragments.
 */
package com.tg.app.activity.device.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.base.BaseFragment;
import com.brirolin.base.toolkit.StatusBarUtil;
import com.brirolin.base.toolkit.StatusNavUtils;
import com.tg.app.R;
import com.tg.message.msg.MessageFragment;

import java.util.List;

public class HomeFragment extends BaseFragment {

    public static final String TAG = "HomeFragmentTAG";
    private View rootView;

    private View homeRoot;
    private ImageView homeIcon;
    private TextView homeText;

    private View messageRoot;
    private ImageView messageIcon;
    private TextView messageText;

    private View mineRoot;
    private ImageView mineIcon;
    private TextView mineText;

    private static final int TAB_NONE = -1;
    private static final int TAB_HOME = 0;
    private static final int TAB_MESSAGE = 1;
    private static final int TAB_MINE = 2;

    /**
     * Starts at TAB_NONE so the first selectTab(TAB_HOME) from initView gets past the same-tab
     * check. After that it always holds the tab whose fragment was last shown.
     */
    private int currentTab = TAB_NONE;

    private DeviceListFragment mDeviceListFragment;
    private MessageFragment mMessageFragment;
    private MineFragment mMineFragment;

    /**
     * The child fragment shown last. selectTab keeps it as prevFragment so it can hide it when a
     * different tab is chosen.
     */
    private Fragment currentFragment;
    /**
     * Set once, as a method reference to getDeviceList. The message tab therefore asks for the
     * list each time it needs it instead of holding a copy, and still gets a result if the home
     * tab is created after it.
     */
    private MessageFragment.DeviceListCallback messageFragmentCallback;


    private void initView() {

        homeRoot = rootView.findViewById(R.id.bottom_tab_home_root);
        homeIcon = rootView.findViewById(R.id.bottom_tab_home_icon);
        homeText = rootView.findViewById(R.id.bottom_tab_home_text);

        messageRoot = rootView.findViewById(R.id.bottom_tab_message_root);
        messageIcon = rootView.findViewById(R.id.bottom_tab_message_icon);
        messageText = rootView.findViewById(R.id.bottom_tab_message_text);

        mineRoot = rootView.findViewById(R.id.bottom_tab_mine_root);
        mineIcon = rootView.findViewById(R.id.bottom_tab_mine_icon);
        mineText = rootView.findViewById(R.id.bottom_tab_mine_text);

        homeRoot.setOnClickListener(this::onHomeTabClick);
        messageRoot.setOnClickListener(this::onMessageTabClick);
        mineRoot.setOnClickListener(this::onMineTabClick);

        // Tab fragments restored by the child manager are not referenced by this instance, so they
        // are removed before the tabs are created again.
        for (Fragment restored : getChildFragmentManager().getFragments()) {
            if (restored.getId() == R.id.sub_tab_container && restored != mDeviceListFragment
                    && restored != mMessageFragment && restored != mMineFragment) {
                getChildFragmentManager().beginTransaction().remove(restored).commitAllowingStateLoss();
            }
        }

        // The home tab is selected as soon as the views exist, so the device list fragment is
        // created and added on the first layout.
        selectTab(TAB_HOME);
        
    }

    /**
     * Copies extras into a new bundle, so the arguments are never null even when extras is null.
     * onNewIntent and the device list and message fragments later rely on these arguments.
     */
    public static HomeFragment newInstance(Bundle extras) {
        HomeFragment fragment = new HomeFragment();
        Bundle kvs = new Bundle();
        if (extras != null) {
            kvs.putAll(extras);
        }
        fragment.setArguments(kvs);
        return fragment;
    }

    /**
     * Returns null until the home tab has been opened once, because the device list fragment is
     * created lazily.
     */
    private List getDeviceList() {
        if (mDeviceListFragment != null) {
            return mDeviceListFragment.getDeviceList();
        }

        return null;
    }

    /**
     * Tapping the tab that is already showing does nothing. The early return also keeps
     * onTabReShow from firing when the home tab is tapped again.
     */
    private void selectTab(int index) {
        if (currentTab == index) {
            return;
        }

        Fragment prevFragment = currentFragment;

        // The message tab gets a white status bar and every other tab gets light gray. The
        // light-status-bar flag is set to true in both cases.
        int statusBarColor = 0;

        if (index == TAB_MESSAGE) {
            getActivity().getResources().getInteger(com.module.commonui.R.integer.layout_brirolin_global_message_page_style);
            statusBarColor = getResources().getColor(com.module.commonui.R.color.white);
            StatusBarUtil.setLightStatusBar(getActivity(), true);
        } else {
            statusBarColor = getResources().getColor(com.module.commonui.R.color.global_customize_fixed_color_light_gray);
            StatusBarUtil.setLightStatusBar(getActivity(), true);
        }

        FragmentTransaction tr = getChildFragmentManager().beginTransaction();

        homeIcon.setImageResource(index == TAB_HOME ? R.drawable.ic_brirolin_global_icon_home_main_color : R.drawable.ic_brirolin_global_icon_home_gray);
        messageIcon.setImageResource(index == TAB_MESSAGE ? R.drawable.ic_brirolin_global_icon_msg_main_color : R.drawable.ic_brirolin_global_icon_msg_gray);
        mineIcon.setImageResource(index == TAB_MINE ? R.drawable.ic_brirolin_global_icon_mine_main_color : R.drawable.ic_brirolin_global_icon_mine_gray);

        homeText.setTextColor(getResources().getColor((index == TAB_HOME ? R.color.global_customize_main_color : R.color.global_customize_fixed_color_gray)));
        messageText.setTextColor(getResources().getColor((index == TAB_MESSAGE ? R.color.global_customize_main_color : R.color.global_customize_fixed_color_gray)));
        mineText.setTextColor(getResources().getColor((index == TAB_MINE ? R.color.global_customize_main_color : R.color.global_customize_fixed_color_gray)));

        // Built lazily here because the method reference needs only this instance and is handed to
        // the message fragment when that fragment is created.
        if (messageFragmentCallback == null) {
            messageFragmentCallback = this::getDeviceList;
        }

        // Each tab's fragment is created and added on the first visit only. Later visits reuse the
        // hidden instance, so its state survives tab switches.
        if (index == TAB_HOME) {
            if (mDeviceListFragment == null) {
                mDeviceListFragment = DeviceListFragment.newInstance(false, getArguments());
                // The mine and device list fragments are linked whichever of them is created
                // second. Opening mine first and then home still ends with both wired together.
                if (mMineFragment != null) {
                    mMineFragment.setDeviceListFragment(mDeviceListFragment);
                }
                tr.add(R.id.sub_tab_container, mDeviceListFragment);
            } else {
                mDeviceListFragment.onTabReShow();
            }
            currentFragment = mDeviceListFragment;
        } else if (index == TAB_MESSAGE) {
            if (mMessageFragment == null) {
                mMessageFragment = MessageFragment.newInstance(getArguments(), false);
                mMessageFragment.setDeviceListCallback(messageFragmentCallback);
                tr.add(R.id.sub_tab_container, mMessageFragment);
            }
            currentFragment = mMessageFragment;
        } else if (index == TAB_MINE) {
            if (mMineFragment == null) {
                mMineFragment = MineFragment.newInstance();
                if (mDeviceListFragment != null) {
                    mMineFragment.setDeviceListFragment(mDeviceListFragment);
                }
                tr.add(R.id.sub_tab_container, mMineFragment);
            }
            currentFragment = mMineFragment;
        }

        // On the first call prevFragment is null, so nothing is hidden and only the new fragment
        // is shown.
        if (prevFragment != null && prevFragment != currentFragment) {
            tr.hide(prevFragment);
        }

        tr.show(currentFragment);
        // Committing with state loss allowed avoids an exception if the host state was already
        // saved. In that case the switch may not be restored.
        tr.commitAllowingStateLoss();


        StatusNavUtils.setStatusBarColor(getActivity(), statusBarColor);

        // Updated only after the transaction, so the same-tab check compares against the tab that
        // is actually displayed.
        currentTab = index;
    }

    /**
     * Only the device list gets the restart and activity-result events. The message and mine tabs
     * never receive them.
     */
    public void onActivityRestart() {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.onActivityRestart();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The back key goes to the visible tab's fragment. If that fragment has not been created yet,
     * false is returned so the caller handles the key.
     */
    public boolean onBackKeyClicked() {
        if (currentTab == TAB_HOME && mDeviceListFragment != null) {
            return mDeviceListFragment.onBackKeyClicked();
        }

        if (currentTab == TAB_MESSAGE && mMessageFragment != null) {
            return mMessageFragment.onBackKeyClicked();
        }

        if (currentTab == TAB_MINE && mMineFragment != null) {
            return mMineFragment.onBackKeyClicked();
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run after inflation because it looks up every tab view inside rootView.
        rootView = inflater.inflate(R.layout.fragment_brirolin_home_tabs_container, container, false);
        initView();
        return rootView;
    }

    /**
     * If the device list already exists it handles the intent directly. Otherwise the extras are
     * merged into the arguments bundle, which DeviceListFragment.newInstance receives when the
     * home tab is created.
     */
    public void onNewIntent(Intent intent) {
        if (mDeviceListFragment != null) {
            mDeviceListFragment.onNewIntent(intent);
        } else {
            Bundle args = getArguments();
            if (args == null) {
                args = new Bundle();
            }

            if (intent.getExtras() != null) {
                args.putAll(intent.getExtras());
            }
        }
    }

    private void onMineTabClick(View view) {
        selectTab(TAB_MINE);
    }

    private void onMessageTabClick(View view) {
        selectTab(TAB_MESSAGE);
    }

    private void onHomeTabClick(View view) {
        selectTab(TAB_HOME);
    }
}
