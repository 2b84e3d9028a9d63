/*
 * A settings row with a label, a checkbox and a divider, inflated from a layout that subclasses
 * can replace through getLayoutResID. The attribute constructors read the label text, color and
 * size, the divider visibility and the background from XML. They then inflate the layout into this
 * view and look up its children. The one-argument constructor reads no attributes and so gets the
 * same defaults. The checkbox setters delegate to mCheckBox, so they require initViews to have run.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemCheckBoxView extends SettingItemLineView {

    //属性值
    private String textName;
    private int textColor;
    private boolean lineVisible = false;
    /**
     * Used when no size attribute is given, and by the one-argument constructor. setTextSize reads
     * it as scaled pixels.
     */
    private int textSize = 14;

    private TextView textNameView;
    public CheckBox mCheckBox;
    protected View mView;
    private Drawable itemBackground;

    public SettingItemCheckBoxView(Context context) {
        super(context);
        readAttributes(context, null);
        initViews(context);
    }

    public SettingItemCheckBoxView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemCheckBoxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initViews(context);
    }

    /**
     * 资源， 可重写
     */
    public int getLayoutResID() {
        // Called during this class's constructor, before a subclass's own field initializers run.
        // An override must not depend on those fields.
        return R.layout.settings_item_checkbox;
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {

        // Every value is copied into a field before the array is recycled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemCheckBoxView);
        textName = typedArray.getString(R.styleable.SettingItemCheckBoxView_checkbox_text_name);
        lineVisible = typedArray.getBoolean(R.styleable.SettingItemCheckBoxView_checkbox_line_visibility, false);
        textColor = typedArray.getColor(R.styleable.SettingItemCheckBoxView_checkbox_text_color, context.getResources().getColor(R.color.global_customize_fixed_color_black));

        textSize = typedArray.getInt(R.styleable.SettingItemCheckBoxView_checkbox_text_name_size, textSize);

        itemBackground = typedArray.getDrawable(R.styleable.SettingItemCheckBoxView_checkbox_item_background);
        typedArray.recycle();

    }

    private void inflateView(Context context) {

        // The null check prevents a second inflation. With attachToRoot true, inflate returns this
        // view, so mView is the row itself and lookups search its new children.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(getLayoutResID(), this, true);
        }
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        this.mCheckBox.setChecked(checked);
    }

    public void setOnCheckedChangeListener(@Nullable CompoundButton.OnCheckedChangeListener listener) {
        this.mCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setOnCheckedClickListener(@Nullable OnClickListener listener) {
        this.mCheckBox.setOnClickListener(listener);
    }

    public void setText(String text) {
        textNameView.setText(text);
    }

    private void initViews(Context context) {

        inflateView(context);

        // tv_item_text_name and checkbox_settings_content must exist in any layout returned by
        // getLayoutResID.
        textNameView = mView.findViewById(R.id.tv_item_text_name);
        textNameView.setText(textName);
        textNameView.setTextColor(textColor);
        textNameView.setTextSize(textSize);
        mCheckBox = mView.findViewById(R.id.checkbox_settings_content);

        // Fills the superclass field so that showLine can reach the divider.
        mLineView = mView.findViewById(R.id.rl_line);

        // switch_bg is looked up only when a background attribute was given.
        if (itemBackground != null){
            View v = mView.findViewById(R.id.switch_bg);
            v.setBackground(itemBackground);
        }

        showLine(lineVisible);
    }

}
