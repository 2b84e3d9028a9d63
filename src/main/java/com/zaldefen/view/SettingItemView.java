/*
 * Shows a selectable settings row made of a name, an optional mark label and a radio icon for the
 * checked state. Constructors read the SettingItemView styleable with initAttributes, then
 * initViews inflates settings_item into this RelativeLayout, applies the values and draws the
 * radio icon. setCheck stores the state and redraws the icon, and isCheck returns the stored flag.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welveto.custom.R;
import com.brirolin.base.toolkit.StringUtils;

public class SettingItemView extends RelativeLayout {

    public TextView nameView;
    public ImageView radioButton;
    public TextView markView;
    /**
     * Starts false, so a new row shows the unchecked icon.
     */
    public boolean checked;
    public String itemName;
    /**
     * Name text size in sp, 14 unless item_text_size is set.
     */
    public float textSize;
    public float markTextSize;
    public String markText;
    public int markColor;

    /**
     * No attributes are given here, so the sizes, mark color and texts take their styleable defaults.
     */
    public SettingItemView(Context context) {
        super(context);
        initAttributes(context, null);
        initViews(context);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initViews(context);
    }

    public void setCheck(boolean check) {
        checked = check;
        updateRadioIcon();
    }

    public void setName(String name) {
        // Changes only the view; itemName keeps the attribute value.
        nameView.setText(name);
    }

    public boolean isCheck() {
        return checked;
    }

    public void showMark(boolean isVisible) {
        markView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public final void updateRadioIcon() {
        // Both states keep the icon visible and differ only in the image chosen.
        if(checked) {
            radioButton.setVisibility(VISIBLE);
            radioButton.setImageResource(R.drawable.ic_brirolin_global_icon_radio_btn_yes);
        } else {
            radioButton.setImageResource(R.drawable.ic_brirolin_global_icon_radio_btn_no);
            radioButton.setVisibility(VISIBLE);
        }
    }

    public final void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, com.module.commonui.R.styleable.SettingItemView);
        // Sizes are read as plain floats rather than dimensions, with fallbacks 14 and 10, and
        // later applied as sp.
        textSize = ta.getFloat(com.module.commonui.R.styleable.SettingItemView_item_text_size, 14);
        markTextSize = ta.getFloat(com.module.commonui.R.styleable.SettingItemView_mark_text_size, 10);
        itemName = ta.getString(com.module.commonui.R.styleable.SettingItemView_item_text_name);
        markText = ta.getString(com.module.commonui.R.styleable.SettingItemView_item_text_mark);
        // Falls back to fixed dark gray from the custom palette.
        markColor = ta.getColor(com.module.commonui.R.styleable.SettingItemView_text_mark_color, context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        ta.recycle();
    }

    public final void initViews(Context context) {
        // Attached to this view, so the returned view is this RelativeLayout.
        View view = LayoutInflater.from(context).inflate(com.module.commonui.R.layout.settings_item, this, true);

        nameView = view.findViewById(com.module.commonui.R.id.item_resolution);
        radioButton = view.findViewById(com.module.commonui.R.id.imageButton2);
        markView = view.findViewById(com.module.commonui.R.id.settings_item_mark);

        nameView.setText(itemName);
        // setTextSize with a bare float treats the value as sp.
        nameView.setTextSize(textSize);
        markView.setTextSize(markTextSize);
        // The mark is shown only for non-empty text; otherwise its visibility stays as the layout
        // sets it.
        if(!StringUtils.isEmpty(markText)) {
            markView.setText(markText);
            markView.setVisibility(View.VISIBLE);
        }

        markView.setTextColor(markColor);
        // Draws the icon for the current flag, which is false after construction.
        updateRadioIcon();
    }

}
