/*
 * Binds the lamp tabs container layout: a bottom bar with home and message tabs, each with its own
 * container, icon and text, plus a content container and a divider. bind searches the root for
 * nine required children in a fixed order and builds the holder only when all are present; the
 * inflate overloads create the root from the layout resource and then delegate to bind. The holder
 * only stores references, with no listeners or tab-selection state, so switching content in
 * subTabContainer is up to the code that uses these fields. A missing view throws, naming the
 * first absent ID.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;

/**
 * FragmentLampTabsContainerBinding — 对应 fragment_lamp_tabs_container.xml（标签容器）。
 * 包含底部标签栏（首页/消息）和子标签内容容器。
 */
public final class FragmentLampTabsContainerBinding implements ViewBinding {
    /**
     * Backs getRoot; it is the view handed to bind, cast to RelativeLayout, and is not one of the
     * nine looked-up children.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 底部标签首页图标 */
    @NonNull
    public final ImageView bottomTabHomeIcon;
    /** 底部标签首页容器 */
    @NonNull
    public final LinearLayout bottomTabHomeRoot;
    /** 底部标签首页文本 */
    @NonNull
    public final TextView bottomTabHomeText;
    /** 底部标签栏布局 */
    @NonNull
    public final LinearLayout bottomTabLayout;
    /** 底部标签消息图标 */
    @NonNull
    public final ImageView bottomTabMessageIcon;
    /** 底部标签消息容器 */
    @NonNull
    public final LinearLayout bottomTabMessageRoot;
    /** 底部标签消息文本 */
    @NonNull
    public final TextView bottomTabMessageText;
    /** 子标签内容容器 */
    @NonNull
    public final FrameLayout subTabContainer;
    /** 子标签分割线 */
    @NonNull
    public final View subTabSplit;

    /**
     * Private so instances only come from bind, which passes a non-null view for every argument.
     */
    private FragmentLampTabsContainerBinding(@NonNull RelativeLayout rootLayout,
                                              @NonNull ImageView bottomTabHomeIcon,
                                              @NonNull LinearLayout bottomTabHomeRoot,
                                              @NonNull TextView bottomTabHomeText,
                                              @NonNull LinearLayout bottomTabLayout,
                                              @NonNull ImageView bottomTabMessageIcon,
                                              @NonNull LinearLayout bottomTabMessageRoot,
                                              @NonNull TextView bottomTabMessageText,
                                              @NonNull FrameLayout subTabContainer,
                                              @NonNull View subTabSplit) {
        this.rootLayout = rootLayout;
        this.bottomTabHomeIcon = bottomTabHomeIcon;
        this.bottomTabHomeRoot = bottomTabHomeRoot;
        this.bottomTabHomeText = bottomTabHomeText;
        this.bottomTabLayout = bottomTabLayout;
        this.bottomTabMessageIcon = bottomTabMessageIcon;
        this.bottomTabMessageRoot = bottomTabMessageRoot;
        this.bottomTabMessageText = bottomTabMessageText;
        this.subTabContainer = subTabContainer;
        this.subTabSplit = subTabSplit;
    }

    /**
     * Returns the outermost view of the inflated layout, the one that holds both the tab bar and
     * the content container.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /** 通过 View 绑定布局。 */
    @NonNull
    public static FragmentLampTabsContainerBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so that on failure it still holds the missing view's
        // ID; e.g. if bottom_tab_message_icon is absent, the four earlier lookups succeed and the
        // exception names bottom_tab_message_icon.
        int id = R.id.bottom_tab_home_icon;
        // The expected class comes from the variable the result is assigned to; a view found under
        // this ID but of another class fails with ClassCastException here rather than counting as
        // missing.
        ImageView bottomTabHomeIcon = ViewBindings.findChildViewById(rootView, id);
        if (bottomTabHomeIcon != null) {
            id = R.id.bottom_tab_home_root;
            // The home tab's container is looked up separately from its icon and text, so both the
            // container and its parts must exist; none of them is found through another.
            LinearLayout bottomTabHomeRoot = ViewBindings.findChildViewById(rootView, id);
            if (bottomTabHomeRoot != null) {
                id = R.id.bottom_tab_home_text;
                TextView bottomTabHomeText = ViewBindings.findChildViewById(rootView, id);
                if (bottomTabHomeText != null) {
                    id = R.id.bottom_tab_layout;
                    LinearLayout bottomTabLayout = ViewBindings.findChildViewById(rootView, id);
                    if (bottomTabLayout != null) {
                        id = R.id.bottom_tab_message_icon;
                        ImageView bottomTabMessageIcon = ViewBindings.findChildViewById(rootView, id);
                        if (bottomTabMessageIcon != null) {
                            id = R.id.bottom_tab_message_root;
                            // The message tab is checked with the same three IDs as the home tab;
                            // either tab missing any one of them fails the whole binding.
                            LinearLayout bottomTabMessageRoot = ViewBindings.findChildViewById(rootView, id);
                            if (bottomTabMessageRoot != null) {
                                id = R.id.bottom_tab_message_text;
                                TextView bottomTabMessageText = ViewBindings.findChildViewById(rootView, id);
                                if (bottomTabMessageText != null) {
                                    id = R.id.sub_tab_container;
                                    // The content container is required even though nothing is
                                    // placed in it here; filling it is left to the code holding
                                    // this binding.
                                    FrameLayout subTabContainer = ViewBindings.findChildViewById(rootView, id);
                                    if (subTabContainer != null) {
                                        id = R.id.sub_tab_split;
                                        // Declared as plain View, so any view class carrying this
                                        // ID is accepted without a cast failure.
                                        View subTabSplit = ViewBindings.findChildViewById(rootView, id);
                                        if (subTabSplit != null) {
                                            // Requires the layout's root to be a RelativeLayout;
                                            // any other root type throws ClassCastException here
                                            // after all nine lookups succeed.
                                            return new FragmentLampTabsContainerBinding((RelativeLayout) rootView,
                                                    bottomTabHomeIcon, bottomTabHomeRoot, bottomTabHomeText,
                                                    bottomTabLayout, bottomTabMessageIcon, bottomTabMessageRoot,
                                                    bottomTabMessageText, subTabContainer, subTabSplit);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName converts the numeric ID into its readable resource name; only the first
        // missing view in lookup order is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /** 通过布局填充器创建绑定对象。 */
    @NonNull
    public static FragmentLampTabsContainerBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout parameters from one and stays detached until
        // the caller adds getRoot() to a hierarchy.
        return inflate(inflater, null, false);
    }

    /** 通过布局填充器创建绑定对象，控制是否附加到 parent。 */
    @NonNull
    public static FragmentLampTabsContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own root, with parent used
        // only to derive layout parameters.
        View root = inflater.inflate(R.layout.fragment_lamp_tabs_container, parent, false);
        // A true attachToParent requires a non-null parent, since addView is called on it
        // directly; the root is appended after existing children.
        if (attachToParent) parent.addView(root);
        // Binding runs after attaching, so a missing view throws while the root is already in the
        // parent.
        return bind(root);
    }
}
