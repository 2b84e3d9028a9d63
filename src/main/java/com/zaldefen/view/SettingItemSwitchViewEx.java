/*
 * Extends the switch row with a small mark label, an optional left image and a delete mode, in
 * which the Switch is hidden and a radio-style check image is shown instead. The superclass
 * constructor already inflates settings_item_switch_ex through the overridden getLayoutResID();
 * this class then reads its own attributes and binds its extra views. In delete mode the check
 * image keeps its own selected flag, imageChecked. changeImageState and setImageCheckState update
 * that flag and getCheckImageState reports it; outside delete mode both update calls do nothing.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ResourcesUtil;

public class SettingItemSwitchViewEx extends SettingItemSwitchView {
    private boolean imageChecked ;
    private String markText;
    private TextView markView;
    /**
     * Like deleteMode below, this initializer runs after the superclass constructor returns and
     * before readAttributes, so 10 is the fallback when the attribute is absent.
     */
    private int markTextSize = 10;
    private ImageView checkImage;

    private boolean leftImageVisible;
    private ImageView leftImage;

    private boolean deleteMode = false;

    public SettingItemSwitchViewEx(Context context) {
        super(context);
        imageChecked = false;
        // This path skips readAttributes, so the mark is null and hidden, the left image is gone
        // and delete mode is off.
        initViews();
    }

    /**
     * This is separate from the superclass's private initViews(Context), which has already run by
     * now. It only binds views that the ex layout adds, and each is null-checked because a custom
     * switch_item_layout may omit them.
     */
    private void initViews() {
        markView = mView.findViewById(R.id.tv_item_text_mark);
        checkImage = mView.findViewById(R.id.check_imageButton);
        if (markView != null) {
            markView.setText(markText);
            markView.setTextSize(markTextSize);
            // An empty or null mark collapses the view with GONE so it takes no space.
            if (StringUtils.isEmpty(markText)){
                markView.setVisibility(GONE);
            }else {
                markView.setVisibility(VISIBLE);
            }
        }
        leftImage = mView.findViewById(R.id.left_arrow);
        if (leftImage != null) {
            leftImage.setVisibility(leftImageVisible ? View.VISIBLE : View.GONE);
        }
        // Delete mode set in XML goes through setDeleteMode, so the Switch and check image start
        // with the same visibility a later runtime toggle would give.
        if (deleteMode) {
            // 初始化状态
            setDeleteMode(true);
        }
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSwitchViewEx);
        markText = typedArray.getString(R.styleable.SettingItemSwitchViewEx_switch_text_mark);
        leftImageVisible = typedArray.getBoolean(R.styleable.SettingItemSwitchViewEx_switch_left_image_visibility, false);
        markTextSize = typedArray.getInt(R.styleable.SettingItemSwitchViewEx_switch_text_mark_size, markTextSize);
        deleteMode = typedArray.getBoolean(R.styleable.SettingItemSwitchViewEx_switch_delete_mode, false);
        typedArray.recycle();
    }

    /**
     * 改变图片状态
     */
    public void changeImageState() {
        // Toggles only in delete mode. For example, false becomes true and the "yes" radio
        // drawable is shown; a second call returns to false and the "no" drawable.
        if (deleteMode) {
            imageChecked = !imageChecked;
            if (checkImage == null) {
                return;
            }
            if (imageChecked) {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
            } else {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_no));
            }
        }
    }

    public void setCheckImageOnClickListener(@Nullable View.OnClickListener listener) {
        if (checkImage != null)
            checkImage.setOnClickListener(listener);
    }

    public void setDeleteMode(boolean mode) {
        // The flag is stored even when there is no check image, so later state calls still follow
        // it. The two visibilities are always opposite; for example, mode true hides the Switch
        // and shows the check image. Leaving delete mode keeps imageChecked as it was.
        deleteMode = mode;
        // 更新 UI 显示
        if (checkImage != null) {
            mSwitch.setVisibility(mode ? View.GONE : View.VISIBLE);
            checkImage.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取 ImageView 控件的状态
     *
     * @return ImageView 控件的状态（是否被勾选）
     */
    public boolean getCheckImageState() {
        return imageChecked;
    }

    /**
     * 设置 ImageView 控件的状态
     *
     * @param isChecked 指定的状态（true 表示被勾选）
     */
    public void setImageCheckState(boolean isChecked) {
        // Outside delete mode the request is dropped and imageChecked stays unchanged.
        if (deleteMode) {
            imageChecked = isChecked;
            if (checkImage == null) {
                return;
            }
            if (imageChecked) {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_yes));
            } else {
                checkImage.setImageDrawable(ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_icon_radio_btn_no));
            }
        }
    }

    public void setMark(String mark) {
        markText = mark;
        // The mark view is looked up again rather than read from the cached field. Only text and
        // visibility change here; the size set during initViews is kept.
        markView = mView.findViewById(R.id.tv_item_text_mark);
        if (markView != null) {
            markView.setText(markText);
            if (StringUtils.isEmpty(markText)){
                markView.setVisibility(GONE);
            }else {
                markView.setVisibility(VISIBLE);
            }
        }
    }
    public SettingItemSwitchViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SettingItemSwitchViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_switch_ex;
    }

    public ImageView getLeftImage() {
        return leftImage;
    }
}
