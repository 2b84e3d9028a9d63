/*
 * Binds the car live layout, with talk buttons for both orientations, four resolution choices, a
 * light view and map containers, to typed fields. bind checks the required children one after
 * another in a fixed order and builds the holder only when all of them exist; the inflate
 * overloads create the root from the layout resource and then delegate to bind. The root is stored
 * twice: as the private value behind getRoot and as the public cameraview field, so both always
 * refer to the same object. Any missing child ends binding with an exception naming the first
 * absent ID.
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

import com.zaldefen.view.BreathingLightView;
import com.zaldefen.view.RecordAudioView;
import com.tg.app.R;

/**
 * FragmentCarLiveBinding — 对应 fragment_car_live.xml。
 * 包含录音按钮、分辨率选择、地图容器等组件。
 */
public final class FragmentCarLiveBinding implements ViewBinding {
    /**
     * Same object as cameraview; kept separate so getRoot has its own backing field while
     * cameraview stays part of the public set of views.
     */
    @NonNull
    private final RelativeLayout rootLayout;

    /** 直播页说话按钮（竖屏） */
    @NonNull
    public final RecordAudioView btnCameraLiveSpeaking;
    /** 直播页说话按钮（横屏） */
    @NonNull
    public final RecordAudioView btnCameraLiveSpeakingLand;
    /** 呼吸灯视图 */
    @NonNull
    public final BreathingLightView cameraLiveLightView;
    /** FHD 分辨率选项 */
    @NonNull
    public final TextView cameraLivePlayerResolutionFhd;
    /** HD 分辨率选项 */
    @NonNull
    public final TextView cameraLivePlayerResolutionHd;
    /** 横屏分辨率选择布局 */
    @NonNull
    public final LinearLayout cameraLivePlayerResolutionLandLayout;
    /** SD 分辨率选项 */
    @NonNull
    public final TextView cameraLivePlayerResolutionSd;
    /** UHD 分辨率选项 */
    @NonNull
    public final TextView cameraLivePlayerResolutionUhd;
    /** 横屏说话按钮布局 */
    @NonNull
    public final LinearLayout cameraLiveSpeakingLandLayout;
    /** 根布局本身 */
    @NonNull
    public final RelativeLayout cameraview;
    /** 地图容器 */
    @NonNull
    public final FrameLayout flMapContainer;
    /** 录音视图内部图标 */
    @NonNull
    public final ImageView recordViewIconInside;
    /** 相机直播麦克风按钮区域 */
    @NonNull
    public final RelativeLayout relCameraLiveMicphone;
    /** 地图 CardView 容器 */
    @NonNull
    public final FrameLayout relMapCardView;

    /**
     * Private; only bind calls it, passing the cast root for both the first and the cameraview
     * parameter.
     */
    private FragmentCarLiveBinding(@NonNull RelativeLayout rootLayout,
                                    @NonNull RecordAudioView btnCameraLiveSpeaking,
                                    @NonNull RecordAudioView btnCameraLiveSpeakingLand,
                                    @NonNull BreathingLightView cameraLiveLightView,
                                    @NonNull TextView cameraLivePlayerResolutionFhd,
                                    @NonNull TextView cameraLivePlayerResolutionHd,
                                    @NonNull LinearLayout cameraLivePlayerResolutionLandLayout,
                                    @NonNull TextView cameraLivePlayerResolutionSd,
                                    @NonNull TextView cameraLivePlayerResolutionUhd,
                                    @NonNull LinearLayout cameraLiveSpeakingLandLayout,
                                    @NonNull RelativeLayout cameraview,
                                    @NonNull FrameLayout flMapContainer,
                                    @NonNull ImageView recordViewIconInside,
                                    @NonNull RelativeLayout relCameraLiveMicphone,
                                    @NonNull FrameLayout relMapCardView) {
        this.rootLayout = rootLayout;
        this.btnCameraLiveSpeaking = btnCameraLiveSpeaking;
        this.btnCameraLiveSpeakingLand = btnCameraLiveSpeakingLand;
        this.cameraLiveLightView = cameraLiveLightView;
        this.cameraLivePlayerResolutionFhd = cameraLivePlayerResolutionFhd;
        this.cameraLivePlayerResolutionHd = cameraLivePlayerResolutionHd;
        this.cameraLivePlayerResolutionLandLayout = cameraLivePlayerResolutionLandLayout;
        this.cameraLivePlayerResolutionSd = cameraLivePlayerResolutionSd;
        this.cameraLivePlayerResolutionUhd = cameraLivePlayerResolutionUhd;
        this.cameraLiveSpeakingLandLayout = cameraLiveSpeakingLandLayout;
        this.cameraview = cameraview;
        this.flMapContainer = flMapContainer;
        this.recordViewIconInside = recordViewIconInside;
        this.relCameraLiveMicphone = relCameraLiveMicphone;
        this.relMapCardView = relMapCardView;
    }

    /**
     * Returns the outermost view of the inflated layout, which is also reachable through
     * cameraview.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    /** 通过 View 绑定布局。 */
    @NonNull
    public static FragmentCarLiveBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup so that when one returns null, the fall-through
        // leaves id holding that view's ID; e.g. if camera_live_player_resolution_hd is missing,
        // the first four lookups succeed, id ends as that ID and the exception names it.
        int id = R.id.btn_camera_live_speaking;
        // The lookup's result type is taken from the variable it is assigned to, so a view found
        // under this ID but of a different class fails with ClassCastException at this assignment
        // rather than returning null.
        RecordAudioView btnCameraLiveSpeaking = ViewBindings.findChildViewById(rootView, id);
        if (btnCameraLiveSpeaking != null) {
            id = R.id.btn_camera_live_speaking_land;
            RecordAudioView btnCameraLiveSpeakingLand = ViewBindings.findChildViewById(rootView, id);
            if (btnCameraLiveSpeakingLand != null) {
                id = R.id.camera_live_light_view;
                // A missing view here means the two talk buttons were found but the exception
                // names camera_live_light_view; lookup order decides which ID is reported when
                // several are absent.
                BreathingLightView cameraLiveLightView = ViewBindings.findChildViewById(rootView, id);
                if (cameraLiveLightView != null) {
                    id = R.id.camera_live_player_resolution_fhd;
                    TextView cameraLivePlayerResolutionFhd = ViewBindings.findChildViewById(rootView, id);
                    if (cameraLivePlayerResolutionFhd != null) {
                        id = R.id.camera_live_player_resolution_hd;
                        TextView cameraLivePlayerResolutionHd = ViewBindings.findChildViewById(rootView, id);
                        if (cameraLivePlayerResolutionHd != null) {
                            id = R.id.camera_live_player_resolution_land_layout;
                            // Both orientation layouts are required: the landscape resolution
                            // layout must exist even when the screen is in portrait, or binding
                            // fails.
                            LinearLayout cameraLivePlayerResolutionLandLayout = ViewBindings.findChildViewById(rootView, id);
                            if (cameraLivePlayerResolutionLandLayout != null) {
                                id = R.id.camera_live_player_resolution_sd;
                                TextView cameraLivePlayerResolutionSd = ViewBindings.findChildViewById(rootView, id);
                                if (cameraLivePlayerResolutionSd != null) {
                                    id = R.id.camera_live_player_resolution_uhd;
                                    TextView cameraLivePlayerResolutionUhd = ViewBindings.findChildViewById(rootView, id);
                                    if (cameraLivePlayerResolutionUhd != null) {
                                        id = R.id.camera_live_speaking_land_layout;
                                        LinearLayout cameraLiveSpeakingLandLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (cameraLiveSpeakingLandLayout != null) {
                                            // cameraview 即根视图本身
                                            RelativeLayout cameraview = (RelativeLayout) rootView;
                                            // The root has already been cast at this point, so a
                                            // root that is not a RelativeLayout fails before the
                                            // map container and the last three views are looked
                                            // up.
                                            id = R.id.fl_map_container;
                                            FrameLayout flMapContainer = ViewBindings.findChildViewById(rootView, id);
                                            if (flMapContainer != null) {
                                                id = R.id.record_view_icon_inside;
                                                ImageView recordViewIconInside = ViewBindings.findChildViewById(rootView, id);
                                                if (recordViewIconInside != null) {
                                                    id = R.id.rel_camera_live_micphone;
                                                    RelativeLayout relCameraLiveMicphone = ViewBindings.findChildViewById(rootView, id);
                                                    if (relCameraLiveMicphone != null) {
                                                        id = R.id.rel_map_cardView;
                                                        // This is the last required lookup; reaching the
                                                        // constructor means all thirteen child views were
                                                        // found.
                                                        FrameLayout relMapCardView = ViewBindings.findChildViewById(rootView, id);
                                                        if (relMapCardView != null) {
                                                            // cameraview is passed as both the root and the
                                                            // cameraview argument, so getRoot() and cameraview
                                                            // are the same instance.
                                                            return new FragmentCarLiveBinding(cameraview,
                                                                    btnCameraLiveSpeaking, btnCameraLiveSpeakingLand,
                                                                    cameraLiveLightView, cameraLivePlayerResolutionFhd, cameraLivePlayerResolutionHd,
                                                                    cameraLivePlayerResolutionLandLayout, cameraLivePlayerResolutionSd,
                                                                    cameraLivePlayerResolutionUhd, cameraLiveSpeakingLandLayout,
                                                                    cameraview, flMapContainer, recordViewIconInside,
                                                                    relCameraLiveMicphone, relMapCardView);
                                                        }
                                                    }
                                                }
                                            }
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
    public static FragmentCarLiveBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, the root gets no layout parameters from one and stays detached until
        // the caller adds getRoot() somewhere.
        return inflate(inflater, null, false);
    }

    /** 通过布局填充器创建绑定对象，控制是否附加到 parent。 */
    @NonNull
    public static FragmentCarLiveBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false keeps the parent only as the source of layout
        // parameters; attaching is handled explicitly below so bind always receives the layout's
        // own root.
        View root = inflater.inflate(R.layout.fragment_car_live, parent, false);
        // A true attachToParent requires a non-null parent because addView is called on it; the
        // view is appended after existing children.
        if (attachToParent) parent.addView(root);
        // Binding happens after attaching, so a missing view throws with the root already added to
        // the parent.
        return bind(root);
    }
}
