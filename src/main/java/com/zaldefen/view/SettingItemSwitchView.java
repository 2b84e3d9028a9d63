/*
 * Builds a settings row made of a label, an on/off Switch and an optional divider, configured from
 * XML attributes and then driven through the Switch. The attribute constructors first read styled
 * attributes into fields, then inflate the row layout into this view and push those fields onto
 * the child views, so every field initViews uses must be set before it runs. The layout id
 * defaults to getLayoutResID(), which subclasses override to supply a different row layout with
 * extra views. Check state and listeners all go straight to the inflated Switch or to the
 * switch_bg child.
 */
package com.zaldefen.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemSwitchView extends SettingItemLineView {
    private Drawable textDrawableLeft;
    private String nameText;
    private int textColor;

    private TextView nameView;
    private int textSize = 14;
    private Drawable itemBackground;
    private int textStyle = 0;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch mSwitch;
    private int itemLayoutResId;
    protected View mView;

    private boolean lineVisible = false;

    public SettingItemSwitchView(Context context) {
        super(context);
        readAttributes(context, null);
        initViews(context);
    }

    /**
     * Defaults apply when an attribute is absent: the layout from getLayoutResID(), black text,
     * size 14 and style 0. Because getLayoutResID() is called here during construction, a subclass
     * override already takes effect; for example, SettingItemSwitchViewEx yields
     * settings_item_switch_ex.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemSwitchView);
        itemLayoutResId = typedArray.getResourceId(R.styleable.SettingItemSwitchView_switch_item_layout, getLayoutResID());
        nameText = typedArray.getString(R.styleable.SettingItemSwitchView_switch_text_name);

        lineVisible = typedArray.getBoolean(R.styleable.SettingItemSwitchView_switch_line_visibility, false);
        textColor = typedArray.getColor(R.styleable.SettingItemSwitchView_switch_text_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_black));
        textSize = typedArray.getInt(R.styleable.SettingItemSwitchView_switch_text_name_size, textSize);
        itemBackground = typedArray.getDrawable(R.styleable.SettingItemSwitchView_switch_item_background);
        textDrawableLeft = typedArray.getDrawable(R.styleable.SettingItemSwitchView_switch_text_drawableLeft);
        textStyle = typedArray.getInt(R.styleable.SettingItemSwitchView_switch_text_name_style, 0);

        typedArray.recycle();
    }

    private void inflateItemView(Context context) {
        // The null check makes inflation happen once per instance. With attachToRoot true, the
        // inflater adds the layout's views under this view and returns this view, so mView is the
        // row itself and later lookups search its children.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(itemLayoutResId, this, true);
        }
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        inflateItemView(context);

        nameView = (TextView) mView.findViewById(R.id.tv_item_text_name);
        nameView.setText(nameText);
        nameView.setTextColor(textColor);
        // setTextSize(float) treats the value as sp, so the plain integer 14 becomes 14sp.
        nameView.setTextSize(textSize);
        // Only style value 1 switches to bold; any other value keeps the layout's typeface.
        if (textStyle == 1) {
            nameView.setTypeface(null, Typeface.BOLD);
        }
        mSwitch = mView.findViewById(R.id.sw_settings_content);
        // The inherited mLineView is assigned from rl_line here, before showLine(lineVisible) runs
        // below.
        mLineView = mView.findViewById(R.id.rl_line);
        if (itemBackground != null) {
            View bgView = mView.findViewById(R.id.switch_bg);
            bgView.setBackground(itemBackground);
        }
        if (textDrawableLeft != null) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(textDrawableLeft, null, null, null);
        }
        showLine(lineVisible);
    }

    public SettingItemSwitchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemSwitchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initViews, which applies the fields they fill; swapping
        // these two calls would build the row from defaults.
        readAttributes(context, attrs);
        initViews(context);
    }

    public int getLayoutResID() {
        return R.layout.settings_item_switch;
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setChecked(boolean isSwitch) {
        mSwitch.setChecked(isSwitch);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }

    public void setOnItemClickListener(@Nullable View.OnClickListener listener) {
        // The background child is looked up on each call, so the layout in use must contain
        // switch_bg. This listener covers the row background, separately from the Switch's own
        // click listener.
        View bgView = mView.findViewById(R.id.switch_bg);
        bgView.setOnClickListener(listener);
    }

    public void setSwitchOnClickListener(@Nullable View.OnClickListener listener) {
        mSwitch.setOnClickListener(listener);
    }

    public void setText(String name) {
        nameView.setText(name);
    }
}
