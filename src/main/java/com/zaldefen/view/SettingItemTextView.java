/*
 * Builds a settings row with a name label, a content text, an optional number badge, a right
 * arrow, an optional link text and a divider, configured from XML attributes and later updated
 * through setters. The attribute constructors read every attribute into fields, then inflate the
 * row layout into this view, look up the child views once and apply the fields to them. The
 * setters afterwards act on those cached child views. The layout comes from the item_layout
 * attribute or, by default, from getLayoutResID(), which subclasses override to supply a layout
 * with extra views reached through the protected mView.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;

public class SettingItemTextView extends SettingItemLineView {
    private Drawable background;
    private Drawable rightArrowDrawable;
    private Drawable contentBackground;
    private String nameText;
    private String contentText;
    private int nameSize = 14;
    private int rightMarginArrow = 0;
    private int contentColor;

    private int nameColor;
    private TextView contentView, nameView,numberView;
    private TextView urlTextView;
    private boolean lineVisible = false;
    private boolean contentDrawableVisible = true;
    private boolean rightArrowVisible = true;
    protected int resource;
    private float contentWeight;
    private float nameWeight;
    private ImageView rightArrow;
    protected View mView;
    /**
     * Default opacity of the right arrow, used unless item_right_alpha overrides it;
     * setRightArrowColor later forces the arrow to fully opaque.
     */
    private float rightAlpha = 0.4f;
    private int contentStyle = 0;
    private int nameStyle = 0;

    public SettingItemTextView(Context context) {
        super(context);
        readAttributes(context, null);
        initViews(context);
    }

    private void setTextAndColor(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    /**
     * Reads all attributes before any view exists. Fallbacks are the layout from getLayoutResID(),
     * black name text, dark gray content text, a shown arrow, shown content drawables, and style
     * 0, which means regular.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextView);
        resource = typedArray.getResourceId(R.styleable.SettingItemTextView_item_layout, getLayoutResID());
        nameText = typedArray.getString(R.styleable.SettingItemTextView_text_name);
        contentText = typedArray.getString(R.styleable.SettingItemTextView_text_content);

        lineVisible = typedArray.getBoolean(R.styleable.SettingItemTextView_text_line_visibility, false);
        background = typedArray.getDrawable(R.styleable.SettingItemTextView_item_background);
        rightArrowDrawable = typedArray.getDrawable(R.styleable.SettingItemTextView_item_right_arrow);
        // getDimension returns pixels as a float and the cast truncates, so 12.75 becomes 12; a
        // value of 0 means initViews applies no margin.
        rightMarginArrow = (int) typedArray.getDimension(R.styleable.SettingItemTextView_right_margin_arrow, 0);
        contentBackground = typedArray.getDrawable(R.styleable.SettingItemTextView_item_content_background);
        contentDrawableVisible = typedArray.getBoolean(R.styleable.SettingItemTextView_content_drawable_visibility, true);
        nameWeight = typedArray.getFloat(R.styleable.SettingItemTextView_text_name_weight, 2.0f);
        contentWeight = typedArray.getFloat(R.styleable.SettingItemTextView_text_content_weight, 1.0f);

        nameColor = typedArray.getColor(R.styleable.SettingItemTextView_text_name_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_black));
        contentColor = typedArray.getColor(R.styleable.SettingItemTextView_text_content_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        contentStyle = typedArray.getInt(R.styleable.SettingItemTextView_text_content_style, 0);
        nameStyle = typedArray.getInt(R.styleable.SettingItemTextView_text_name_style, 0);

        rightArrowVisible = typedArray.getBoolean(R.styleable.SettingItemTextView_right_arrow_visibility, true);
        nameSize = typedArray.getInt(R.styleable.SettingItemTextView_text_name_size, nameSize);
        rightAlpha = typedArray.getFloat(R.styleable.SettingItemTextView_item_right_alpha, rightAlpha);
        typedArray.recycle();
    }

    /**
     * Runs after the content text is set. When content_drawable_visibility is false, it removes
     * any compound drawable the layout put on the content text.
     */
    private void clearContentDrawables() {
        if (!contentDrawableVisible) {
            contentView.setCompoundDrawables(null, null, null, null);
        }
    }

    private void applyBackground() {
        // When the attribute is set, the same drawable is applied both to this view and to the
        // text_bg child; without it neither is changed.
        if (background != null) {
            setBackground(background);
            View bgView = mView.findViewById(R.id.text_bg);
            bgView.setBackground(background);
        }

    }

    private void inflateItemView(Context context) {
        // Inflates only once. With attachToRoot true, the layout's views are added under this view
        // and this view is returned, so mView is the row itself.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(resource, this, true);
        }
    }

    private void initViews(Context context) {
        inflateItemView(context);
        // Backgrounds are applied right after inflation, before the child lookups, and need the
        // layout to contain text_bg whenever item_background is set.
        applyBackground();
        nameView = mView.findViewById(R.id.tv_item_text_name);
        contentView = mView.findViewById(R.id.tv_item_text_content);
        numberView = mView.findViewById(R.id.tv_item_text_number);
        rightArrow = mView.findViewById(R.id.iv_right_arrow);
        urlTextView = mView.findViewById(R.id.tv_url);

        if (contentBackground != null) {
            contentView.setBackground(contentBackground);
        }
        // Unlike the switch row, the unit is given explicitly as sp.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameSize);
        if (nameStyle == 1) {
            nameView.setTypeface(null, Typeface.BOLD);
        }
        if (contentStyle == 1) {
            contentView.setTypeface(null, Typeface.BOLD);
        }
        rightArrow.setAlpha(rightAlpha);
        // INVISIBLE alone would keep the arrow's width; shrinking it to 1 pixel keeps the view in
        // the layout while it takes almost no room. A custom item_right_arrow drawable is used
        // only when the arrow is visible.
        if (!rightArrowVisible) {
            rightArrow.setVisibility(INVISIBLE);
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
            layoutParams.width = 1;
            rightArrow.setLayoutParams(layoutParams);
        } else if (rightArrowDrawable != null) {
            rightArrow.setImageDrawable(rightArrowDrawable);
        }
        // Only RelativeLayout and LinearLayout parents get the margin; with any other parameter
        // type the attribute is ignored.
        if (rightMarginArrow != 0) {
            ViewGroup.LayoutParams layoutParams = rightArrow.getLayoutParams();
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) layoutParams).rightMargin = rightMarginArrow;
                rightArrow.setLayoutParams(layoutParams);
            } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).rightMargin = rightMarginArrow;
                rightArrow.setLayoutParams(layoutParams);
            }
        }

        // Text and colour are set after styling. A null name or content from a missing attribute
        // leaves that TextView empty.
        setTextAndColor(nameView, nameText, nameColor);
        setTextAndColor(contentView, contentText, contentColor);
        clearContentDrawables();

        // The divider id here is rl_text_line, unlike the switch row; it is assigned before
        // showLine applies lineVisible.
        mLineView = mView.findViewById(R.id.rl_text_line);
        showLine(lineVisible);
        onViewsReady();
    }

    private void onViewsReady() {

    }

    public void setContent(String content) {
        contentText = content;
        contentView.setText(content);
    }

    public void setContent(@StringRes int r) {
        // Unlike setName, this also records the resolved string in contentText.
        String content = contentText = ResourcesUtil.getString(r);
        contentView.setText(content);
    }

    public void setName(@StringRes int r) {
        String name = ResourcesUtil.getString(r);
        nameView.setText(name);
    }

    public void setNumber(String number) {
        numberView.setText(number);
        // An empty or null number hides the badge with GONE; any other value shows it.
        numberView.setVisibility(StringUtils.isEmpty(number)?GONE:VISIBLE);
    }

    public void setRightArrowColor(int color) {
        // Without a drawable from the attribute, the dark gray arrow is loaded; either drawable is
        // then wrapped.
        // mutate() gives this row its own drawable state, so the tint does not alter other uses of
        // the same resource. The alpha is then set to 1.0, so the tint shows at full strength
        // instead of at rightAlpha.
        if (rightArrowDrawable == null) {
            rightArrowDrawable = AppCompatResources.getDrawable(TGApplicationBase.getApplicationContext(), R.drawable.ic_brirolin_global_right_arrow_dark_gray);
        }
        rightArrowDrawable = DrawableCompat.wrap(rightArrowDrawable).mutate();
        DrawableCompat.setTint(rightArrowDrawable, color);
        rightArrow.setImageDrawable(rightArrowDrawable);
        rightArrow.setAlpha(1.0f);
    }

    public void showContent(boolean show) {
        contentView.setVisibility(show?VISIBLE:GONE);
    }

    public SettingItemTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void showNameDrawable(boolean show) {
        if(nameView!=null){
            // The wiki icon is placed to the right of the name using its intrinsic bounds. Hiding
            // clears all four compound drawables, including any others on the name.
            if(show) {
                nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, ResourcesUtil.getDrawable(R.drawable.ic_brirolin_global_wiki), null);
            }else {
                nameView.setCompoundDrawables(null,null,null,null);
            }
        }

    }

    public void showUrlTextView(boolean show) {
        if(urlTextView!=null){
            urlTextView.setVisibility(show?VISIBLE:GONE);
        }
    }

    public SettingItemTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Attributes are read before initViews because every step there applies those fields.
        super(context, attrs, defStyleAttr);
        readAttributes(context,attrs);
        initViews(context);
    }

    public TextView getContent() {
        return contentView;
    }

    public int getLayoutResID() {
        return R.layout.settings_item_text;
    }

    public String getName() {
        // Reads the text currently shown, so it reflects setName calls, which never update
        // nameText.
        return nameView.getText().toString();
    }

    public TextView getNameView() {
        return nameView;
    }

    public ImageView getRightArrow() {
        return rightArrow;
    }

    public TextView getUrlTextView() {
        return urlTextView;
    }

    @Override
    public void setBackgroundResource(@DrawableRes int resid) {
        // This override puts the resource only on the text_bg child; this view's own background,
        // possibly set by applyBackground, is left as it is.
        View bgView = mView.findViewById(R.id.text_bg);
        bgView.setBackgroundResource(resid);
    }

    public void setContentTextColor(@ColorInt int numberColor) {
        contentView.setTextColor(numberColor);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setNameColor(@ColorInt int nameColor) {
        nameView.setTextColor(nameColor);
    }

    public void setNumberColor(@ColorInt int numberColor) {
        numberView.setTextColor(numberColor);
    }

    public void setRightArrow(int resId) {
        rightArrow.setImageResource(resId);
    }

    /** A two-colour gradient (the drawable's shape) behind the content text. */
    public void setContentBackground(Context context, @DrawableRes int iResID, int solid, int solid2) {
        android.graphics.drawable.GradientDrawable gd = (android.graphics.drawable.GradientDrawable) androidx.core.content.ContextCompat.getDrawable(context, iResID).mutate();
        gd.setColors(new int[]{solid, solid2});
        contentView.setBackground(gd);
    }

    public void setContentBackground(@DrawableRes int resId) {
        contentView.setBackgroundResource(resId);
    }
}
