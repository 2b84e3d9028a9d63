/*
 * A checkbox row that adds a mark text, with its own layout and its own XML attributes for the
 * mark's text and size. The superclass constructor inflates this layout through the overridden
 * getLayoutResID. initMark then fills in the mark, and setMark can change it later.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.module.commonui.R;

public class SettingItemCheckBoxViewEx extends SettingItemCheckBoxView {

    private String mark;
    /**
     * Assigned only after super returns and before readAttributes, so 10 is the default when no
     * size attribute is given.
     */
    private int markSize = 10;



    public SettingItemCheckBoxViewEx(Context context) {
        super(context);
        initMark();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_checkbox_ex;
    }

    private void initMark(){

        // tv_item_text_mark must exist in the layout. mView was set by the superclass during
        // inflation.
        TextView txtMark = mView.findViewById(R.id.tv_item_text_mark);
        txtMark.setText(mark);
        txtMark.setTextSize(markSize);

    }

    /**
     * Private, so it does not override the superclass method of the same name. Both run, each on
     * its own styleable.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemCheckBoxViewEx);

        mark = typedArray.getString(R.styleable.SettingItemCheckBoxViewEx_checkbox_text_mark);

        markSize = typedArray.getInt(R.styleable.SettingItemCheckBoxViewEx_checkbox_text_mark_size, markSize);


        typedArray.recycle();
    }

    public SettingItemCheckBoxViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemCheckBoxViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initMark();
    }

    public void setMark(String mark) {
        this.mark = mark;
        TextView txtMark = mView.findViewById(R.id.tv_item_text_mark);
        txtMark.setText(this.mark);

    }
}
