/*
 * Binds the device connect layout to typed fields: bind looks up five required child views under
 * the root and constructs the holder only if every one is present. The inflate overloads create
 * the root from the layout resource, attach it when asked, and then bind it. The holder's
 * references are final, so each instance describes exactly one inflated hierarchy for its whole
 * life. A missing view throws with the name of the first absent ID.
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
 * FragmentDeviceConnectBinding — 对应 fragment_device_connect.xml（设备连接界面）。
 * 包含设备添加热点的加载进度、标题和进度显示。
 */
public final class FragmentDeviceConnectBinding implements ViewBinding {
    /**
     * Backs getRoot; this is the view handed to bind, cast to RelativeLayout, rather than a
     * looked-up child.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 设备添加热点加载界面容器 */
    @NonNull
    public final RelativeLayout deviceAddApLoading;
    /** 自定义圆形进度条 */
    @NonNull
    public final CustomCircleProgressBar loadingProgress;
    /** 设备添加 AP 标题 */
    @NonNull
    public final TextView tvDeviceApAddTitle;
    /** 添加前准备描述 */
    @NonNull
    public final TextView tvPreparationBeforeAddDescription;
    /** 进度提示文本 */
    @NonNull
    public final TextView tvProgress;

    /**
     * Private; the only caller is bind, after every lookup has returned a non-null view.
     */
    private FragmentDeviceConnectBinding(@NonNull RelativeLayout rootLayout,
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
     * Returns the outermost view of this layout, the one to attach or use as content.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /** 通过 View 绑定布局。 */
    @NonNull
    public static FragmentDeviceConnectBinding bind(@NonNull View rootView) {
        // id is updated before each lookup, so the value left when the nesting falls through names
        // the view that was missing; e.g. if loading_progress is absent, the first lookup succeeds
        // and the exception names loading_progress.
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
                            // Requires the layout's root to be a RelativeLayout; any other root
                            // throws ClassCastException here after all five lookups succeed.
                            return new FragmentDeviceConnectBinding((RelativeLayout) rootView,
                                    deviceAddApLoading, loadingProgress, tvDeviceApAddTitle,
                                    tvPreparationBeforeAddDescription, tvProgress);
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into a readable resource name; only the first
        // missing view is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /** 通过布局填充器创建绑定对象。 */
    @NonNull
    public static FragmentDeviceConnectBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no parent-derived layout parameters and is not attached;
        // placing getRoot() is left to the caller.
        return inflate(inflater, null, false);
    }

    /** 通过布局填充器创建绑定对象，控制是否附加到 parent。 */
    @NonNull
    public static FragmentDeviceConnectBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout's own root, using parent only
        // for layout parameters; attaching is done on the next line.
        View root = inflater.inflate(R.layout.fragment_device_connect, parent, false);
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
