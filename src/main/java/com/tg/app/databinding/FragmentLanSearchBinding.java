/*
 * Binds the LAN search layout to typed fields: bind finds four required child views under the root
 * and builds the holder only when all exist, and the inflate overloads create the root from the
 * layout resource before delegating to bind. References are final and set once per inflated
 * hierarchy. A missing view throws, naming the first absent ID.
 */
package com.tg.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tg.app.R;
import com.tg.app.widget.CircleView;

/**
 * FragmentLanSearchBinding — 对应 fragment_lan_search.xml（ LAN 搜索界面）。
 * 包含连接电源提示、圆形视图和设置设备文本。
 */
public final class FragmentLanSearchBinding implements ViewBinding {
    /**
     * Backs getRoot; it is the view given to bind, cast to RelativeLayout, not a looked-up child.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 圆形视图 */
    @NonNull
    public final CircleView circleView;
    /** 连接电源提示文本 */
    @NonNull
    public final TextView connectPower;
    /** LAN 搜索界面图标 */
    @NonNull
    public final ImageView imageView9;
    /** 设置设备文本 */
    @NonNull
    public final TextView setDevice;

    /**
     * Private; only bind calls it, after every lookup has returned a non-null view.
     */
    private FragmentLanSearchBinding(@NonNull RelativeLayout rootLayout,
                                      @NonNull CircleView circleView,
                                      @NonNull TextView connectPower,
                                      @NonNull ImageView imageView9,
                                      @NonNull TextView setDevice) {
        this.rootLayout = rootLayout;
        this.circleView = circleView;
        this.connectPower = connectPower;
        this.imageView9 = imageView9;
        this.setDevice = setDevice;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /** 通过 View 绑定布局。 */
    @NonNull
    public static FragmentLanSearchBinding bind(@NonNull View rootView) {
        // id is reset before each lookup so that on failure it names the missing view; e.g. if
        // connect_power is absent, circle_view is found and the exception names connect_power.
        int id = R.id.circle_view;
        CircleView circleView = ViewBindings.findChildViewById(rootView, id);
        if (circleView != null) {
            id = R.id.connect_power;
            TextView connectPower = ViewBindings.findChildViewById(rootView, id);
            if (connectPower != null) {
                id = R.id.imageView9;
                ImageView imageView9 = ViewBindings.findChildViewById(rootView, id);
                if (imageView9 != null) {
                    id = R.id.set_device;
                    TextView setDevice = ViewBindings.findChildViewById(rootView, id);
                    if (setDevice != null) {
                        // Requires the layout's root to be a RelativeLayout; any other root throws
                        // ClassCastException after all four lookups succeed.
                        return new FragmentLanSearchBinding((RelativeLayout) rootView,
                                circleView, connectPower, imageView9, setDevice);
                    }
                }
            }
        }
        // getResourceName gives the readable resource name for the message; only the first missing
        // view is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /** 通过布局填充器创建绑定对象。 */
    @NonNull
    public static FragmentLanSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no parent-derived layout parameters and is not attached;
        // the caller places getRoot().
        return inflate(inflater, null, false);
    }

    /** 通过布局填充器创建绑定对象，控制是否附加到 parent。 */
    @NonNull
    public static FragmentLanSearchBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's own root is returned; parent serves only for
        // layout parameters.
        View root = inflater.inflate(R.layout.fragment_lan_search, parent, false);
        // A true attachToParent needs a non-null parent, because addView is called on it directly.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
}
