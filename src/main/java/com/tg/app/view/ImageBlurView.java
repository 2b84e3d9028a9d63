/*
 * Compound view that inflates a single image button and uses a drawable from the srcMaker XML
 * attribute as that button's background.
 */
package com.tg.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tg.app.R;

public class ImageBlurView extends RelativeLayout {

    private static final String TAG = ImageBlurView.class.getSimpleName();
    /**
     * Read once from XML before inflation; stays null when the view is built in code.
     */
    private Drawable backgroundDrawable;

    /**
     * The code-only constructor skips loadAttributes, so the button gets a null background.
     */
    public ImageBlurView(Context context) {
        super(context);
        initView(context);
    }

    public ImageBlurView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageBlurView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
        initView(context);
    }

    private void loadAttributes(Context context, @Nullable AttributeSet attrs) {
        // The attribute must be read before initView runs, because initView applies
        // backgroundDrawable to the button.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageBlurView);
        backgroundDrawable = typedArray.getDrawable(R.styleable.ImageBlurView_srcMaker);
        typedArray.recycle();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_player_button_view, this, true);
        ImageButton button = view.findViewById(R.id.btn_image);
        // Set once at construction; later changes to backgroundDrawable do not reach the button.
        button.setBackground(backgroundDrawable);
    }

}
