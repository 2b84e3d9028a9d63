/*
 * Binds the car connect layout to typed fields: bind looks up each required child under a given
 * root, and only when all are found does it hand them to the private constructor. The two inflate
 * overloads first build the root from the layout resource, optionally attach it, and then go
 * through bind. The object holds final references set once and never reassigned, so callers read
 * views from it instead of calling findViewById. If any view is missing, binding stops with an
 * exception rather than returning a partly filled object.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.view.CustomCircleProgressBar;

/**
 * FragmentCarConnectBinding — 对应 fragment_car_connect.xml。
 * 包含热点添加的加载进度、标题、描述和进度提示。
 */
public final class FragmentCarConnectBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the very view given to bind, cast to RelativeLayout, not one of
     * the looked-up children.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 热点添加加载界面容器 */
    @NonNull
    public final RelativeLayout deviceAddApLoading;
    /** 自定义圆形进度条 */
    @NonNull
    public final CustomCircleProgressBar loadingProgress;
    /** 热点添加标题 */
    @NonNull
    public final TextView tvDeviceApAddTitle;
    /** 添加前准备描述 */
    @NonNull
    public final TextView tvPreparationBeforeAddDescription;
    /** 进度提示文本 */
    @NonNull
    public final TextView tvProgress;

    /**
     * Private, so instances come only from bind, which has already rejected every null lookup
     * result.
     */
    private FragmentCarConnectBinding(@NonNull RelativeLayout rootLayout,
                                       @NonNull RelativeLayout deviceAddApLoading,
                                       @NonNull CustomCircleProgressBar loadingProgress,
                                       @NonNull TextView tvDeviceApAddTitle,
                                       @NonNull TextView tvPreparationBeforeAddDescription,
                                       @NonNull TextView tvProgress) {
        this.rootLayout = rootLayout;
        this.deviceAddApLoading = deviceAddApLoading;
        this.loadingProgress = loadingProgress;
        this.tvDeviceApAddTitle = tvDeviceApAddTitle;
        this.tvPreparationBeforeAddDescription = tvPreparationBeforeAddDescription;
        this.tvProgress = tvProgress;
    }

    /**
     * Callers attach this view or return it as the content view; it always returns the outermost
     * view of the inflated layout.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /** 通过 View 绑定布局。 */
    @NonNull
    public static FragmentCarConnectBinding bind(@NonNull View rootView) {
        // id is overwritten before each lookup, so when one returns null the nesting falls through
        // with id still naming that view; e.g. if tv_device_ap_add_title is absent, the first two
        // lookups succeed and the exception names that ID.
        int id = R.id.device_add_ap_loading;
        RelativeLayout deviceAddApLoading = ViewBindings.findChildViewById(rootView, id);
        if (deviceAddApLoading != null) {
            id = R.id.loading_progress;
            CustomCircleProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (loadingProgress != null) {
                id = R.id.tv_device_ap_add_title;
                TextView tvDeviceApAddTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvDeviceApAddTitle != null) {
                    id = R.id.tv_preparation_before_add_description;
                    TextView tvPreparationBeforeAddDescription = ViewBindings.findChildViewById(rootView, id);
                    if (tvPreparationBeforeAddDescription != null) {
                        id = R.id.tv_progress;
                        TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
                        if (tvProgress != null) {
                            // This cast requires the layout's root to be a RelativeLayout; any
                            // other root type throws ClassCastException here, after every lookup
                            // has succeeded.
                            return new FragmentCarConnectBinding((RelativeLayout) rootView,
                                    deviceAddApLoading, loadingProgress, tvDeviceApAddTitle,
                                    tvPreparationBeforeAddDescription, tvProgress);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its readable resource name; only the first
        // missing view in lookup order is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /** 通过布局填充器创建绑定对象。 */
    @NonNull
    public static FragmentCarConnectBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-derived layout parameters and is attached
        // nowhere; the caller must place getRoot() in a hierarchy.
        return inflate(inflater, null, false);
    }

    /** 通过布局填充器创建绑定对象，控制是否附加到 parent。 */
    @NonNull
    public static FragmentCarConnectBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout parameters from
        // the parent without adding the view; attaching is done on the next line instead.
        View root = inflater.inflate(R.layout.fragment_car_connect, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly;
        // the view is appended after the parent's existing children.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
