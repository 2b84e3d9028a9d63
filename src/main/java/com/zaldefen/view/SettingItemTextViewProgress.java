/*
 * Builds a settings row with a name, a content text, a number badge, a URL text and a right arrow,
 * plus a separator line held in mLineView, from a layout the item_layout attribute can replace.
 * Each constructor runs initAttributes, which reads the SettingItemTextView styleable into public
 * fields, then initViews, which inflates the layout into this view, finds the children and applies
 * those fields. The order matters because the layout resource itself comes from the attributes.
 * Afterwards the setters act directly on the child views; the content setters, showArrow and
 * setRightArrowColor also update their fields, while setName leaves name as first read.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGApplicationBase;

/** Text line for setting item: line=("text_name" - "text_content") */
public class SettingItemTextViewProgress extends SettingItemLineView {

    /**
     * Root returned by inflate with attachToRoot true, which is this view itself; all child
     * lookups go through it.
     */
    protected View mView;
    /**
     * Layout resource to inflate, from item_layout or getLayoutResID().
     */
    protected int resource;
    public TextView nameView;
    public TextView contentView;

    public Drawable rightArrowDrawable;
    public ImageView rightArrow;


    public int nameColor, contentColor;
    public String name, content;
    /**
     * These field initializers run after the superclass constructor and before initAttributes, so
     * they act as the fallbacks it reads against.
     */
    public int nameSize = 12;
    public float nameWeight, contentWeight;
    public Drawable itemBackground, contentBackground;
    public int rightMargin = 0;
    public boolean lineVisible = false, contentDrawableVisible = true;
    public TextView numberView;
    public boolean rightArrowVisible = true;
    /**
     * Alpha given to the right arrow at startup; setRightArrowColor later resets it to 1.
     */
    public float rightAlpha = 0.4f;
    public TextView urlTextView;
    /**
     * Compared only against Typeface.BOLD in initViews.
     */
    public int contentStyle = Typeface.NORMAL;
    public int nameStyle = Typeface.NORMAL;

    /**
     * No attributes are given here, so every field takes the default that initAttributes gives.
     */
    public SettingItemTextViewProgress(Context context) {
        super(context);
        initAttributes(context, null);
        initViews(context);
    }

    public SettingItemTextViewProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextViewProgress(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        initViews(context);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextView);
        // getLayoutResID is public and overridable, so a subclass can change the default layout
        // while an item_layout attribute still takes precedence.
        resource = ta.getResourceId(R.styleable.SettingItemTextView_item_layout, getLayoutResID());
        name = ta.getString(R.styleable.SettingItemTextView_text_name);
        content = ta.getString(R.styleable.SettingItemTextView_text_content);
        lineVisible = ta.getBoolean(R.styleable.SettingItemTextView_text_line_visibility, false);

        itemBackground = ta.getDrawable(R.styleable.SettingItemTextView_item_background);
        rightArrowDrawable = ta.getDrawable(R.styleable.SettingItemTextView_item_right_arrow);
        // Converted to pixels and truncated; 0 means no margin is applied.
        rightMargin = (int) ta.getDimension(R.styleable.SettingItemTextView_right_margin_arrow, 0);
        contentBackground = ta.getDrawable(R.styleable.SettingItemTextView_item_content_background);
        contentDrawableVisible = ta.getBoolean(R.styleable.SettingItemTextView_content_drawable_visibility, true);
        nameWeight = ta.getFloat(R.styleable.SettingItemTextView_text_name_weight, 2);
        contentWeight = ta.getFloat(R.styleable.SettingItemTextView_text_content_weight, 1);

        // Falls back to fixed black for the name and fixed dark gray for the content.
        nameColor = ta.getColor(R.styleable.SettingItemTextView_text_name_color, context.getResources().getColor(com.welveto.custom.R.color.global_customize_fixed_color_black));
        contentColor = ta.getColor(R.styleable.SettingItemTextView_text_content_color, context.getResources().getColor(com.welveto.custom.R.color.global_customize_fixed_color_dark_gray));
        contentStyle = ta.getInt(R.styleable.SettingItemTextView_text_content_style, Typeface.NORMAL);
        nameStyle = ta.getInt(R.styleable.SettingItemTextView_text_name_style, Typeface.NORMAL);
        rightArrowVisible = ta.getBoolean(R.styleable.SettingItemTextView_right_arrow_visibility, true);

        // Read as a plain integer and applied in sp, so 12 means 12 sp.
        nameSize = ta.getInt(R.styleable.SettingItemTextView_text_name_size, nameSize);
        rightAlpha = ta.getFloat(R.styleable.SettingItemTextView_item_right_alpha, rightAlpha);

        ta.recycle();
    }

    private void initViews(Context context) {
        // Inflation must come first, because every lookup below searches mView.
        inflateView(context);
        // Runs before the child lookups since it only needs the text_bg view.
        applyItemBackground();

        nameView =  mView.findViewById(R.id.tv_item_text_name);
        contentView = mView.findViewById(R.id.tv_item_text_content);
        numberView = mView.findViewById(R.id.tv_item_text_number);

        rightArrow = mView.findViewById(R.id.iv_right_arrow);
        urlTextView = mView.findViewById(R.id.tv_url);

        // The layout's own content background stays unless item_content_background is set.
        if(contentBackground != null) {
            contentView.setBackground(contentBackground);
        }

        // Unit given explicitly, so nameSize is always in sp.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, nameSize);

        // Only BOLD changes the typeface; any other style value, such as italic, keeps the
        // layout's typeface.
        if(nameStyle == Typeface.BOLD) {
            nameView.setTypeface(null, Typeface.BOLD );
        }
        if(contentStyle == Typeface.BOLD) {
            contentView.setTypeface(null, Typeface.BOLD );
        }
        // Alpha is applied even when the arrow is about to be hidden.
        rightArrow.setAlpha(rightAlpha);
        // A hidden arrow becomes INVISIBLE with a width of 1 pixel rather than GONE, so it still
        // takes a place in the layout; its height is unchanged.
        if(!rightArrowVisible) {
            rightArrow.setVisibility(INVISIBLE);
            ViewGroup.LayoutParams param = rightArrow.getLayoutParams();
            param.width = 1;
            rightArrow.setLayoutParams(param);
        } else {
            if(rightArrowDrawable != null) {
                rightArrow.setImageDrawable(rightArrowDrawable);
            }
        }

        // The end margin is only applied when the arrow's layout params are RelativeLayout or
        // LinearLayout params; any other parent type ignores right_margin_arrow.
        if( rightMargin !=0 ){
            ViewGroup.LayoutParams layoutParam = rightArrow.getLayoutParams();
            if(layoutParam instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams)layoutParam).setMarginEnd(rightMargin);
                rightArrow.setLayoutParams(layoutParam);
            } else if(layoutParam instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams)layoutParam).setMarginEnd(rightMargin);
                rightArrow.setLayoutParams(layoutParam);
            }

        }
        // A null name or content shows as empty text.
        setTextAndColor(nameView, name, nameColor);
        setTextAndColor(contentView, content, contentColor);
        updateContentDrawables();

        // mLineView is assigned before showLine is called with the text_line_visibility value.
        mLineView = mView.findViewById(R.id.rl_text_line);
        showLine(lineVisible);
        initHook();
    }

    private void initHook() {
    }

    private void setTextAndColor(TextView textView, String text, int color) {
        textView.setText(text);
        textView.setTextColor(color);
    }

    private void inflateView(Context context) {
        // Inflates only once, attaching the layout to this view.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(resource, this, true);
        }
    }

    private void updateContentDrawables() {
        // Only removes drawables; when visible, whatever drawables the layout gives the content
        // view remain.
        if(!contentDrawableVisible){
            contentView.setCompoundDrawables(null, null, null, null);
        }
    }

    public String getName() {
        // Reads the view's current text, which reflects setName calls, unlike the name field.
        return nameView.getText().toString();
    }

    @Override
    public void setBackgroundResource(int nResID) {
        // Redirects to the text_bg child, so the row's own background is left as it was.
        mView.findViewById(R.id.text_bg).setBackgroundResource(nResID);
    }

    /**
     * Default layout when item_layout is absent; called from initAttributes during construction.
     */
    public int getLayoutResID() {
        return R.layout.settings_item_text_progress;
    }

    public void setContent(String s) {
        // Keeps the content field in step with the view.
        content = s;
        contentView.setText(s);
    }

    public TextView getContent() {
        return contentView;
    }

    public void setContentBackground(GradientDrawable drawable) {
        contentView.setBackground(drawable);
    }

    public void setContentBackground(@DrawableRes int backResId) {
        contentView.setBackgroundResource(backResId);
    }

    /**
     * Same gradient steps as setItemBackground but applied only to the content view; iResID must
     * resolve to a GradientDrawable.
     */
    public void setContentBackground(Context context, @DrawableRes int iResID, int solid, int solid2 ) {
        GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(context, iResID).mutate();
        int[] coloring = { solid, solid2 };
        gd.setColors(coloring);

        // A fresh drawable built from the colored constant state becomes the content background.
        GradientDrawable screenMaskDrawable = (GradientDrawable) gd.mutate().getConstantState().newDrawable();
        contentView.setBackground(screenMaskDrawable);
    }

    public void setContentTextColor(@ColorInt int textColorId) {
        contentView.setTextColor(textColorId);
    }

    private void applyItemBackground(){
        if(itemBackground != null) {
            // The same drawable instance is set on this view and on text_bg.
            setBackground(itemBackground);
            View textBg = mView.findViewById(R.id.text_bg);
            textBg.setBackground(itemBackground);
        }
    }

    /**
     * Paints a two-color gradient from iResID on both this view and text_bg, e.g. solid at one end
     * and solid2 at the other; mutate keeps the color change from reaching other users of that
     * resource.
     */
    public void setItemBackground(Context context, @DrawableRes int iResID, int solid, int solid2 ) {
        GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(context, iResID).mutate();
        int[] coloring = { solid, solid2 };
        gd.setColors(coloring);

        GradientDrawable screenMaskDrawable = (GradientDrawable) gd.mutate().getConstantState().newDrawable();
        setBackground(screenMaskDrawable);
        View textBg = mView.findViewById(R.id.text_bg);
        textBg.setBackground(screenMaskDrawable);
    }

    public void setName( @StringRes int nameResId ) {
        // Resolved through ResourcesUtil; the name field is not updated.
        String text = ResourcesUtil.getString(nameResId);
        nameView.setText(text);
    }

    public void setName( String name ) {
        nameView.setText(name);
    }

    public void setNameColor(@ColorInt int nameColorId) {
        nameView.setTextColor(nameColorId);
    }

    public void setContent( @StringRes int contentResId ) {
        String text = ResourcesUtil.getString(contentResId);
        // Stored so the content field matches the view.
        content = text;
        contentView.setText(content);
    }

    public void setNumber(String text) {
        numberView.setText(text);
        // Null or empty text hides the badge; any other text shows it.
        if( StringUtils.isEmpty(text)){
            numberView.setVisibility(GONE);
        } else {
            numberView.setVisibility(VISIBLE);
        }
    }

    public void setNumberColor(@ColorInt int numberColorId) {
        numberView.setTextColor(numberColorId);
    }

    public void setRightArrow(int resId) {
        // Only the image changes; rightArrowDrawable is untouched, so a later setRightArrowColor
        // tints the attribute drawable or the default arrow, not this resource.
        rightArrow.setImageResource(resId);
    }

    public void setRightArrowBackGround(int resId){
        rightArrow.setBackgroundResource(resId);
    }

    /**
     * With no arrow drawable yet, the default gray arrow is loaded. Either drawable is wrapped and
     * mutated so the tint stays off other uses of that resource. Alpha is reset to 1, overriding
     * item_right_alpha.
     */
    public void setRightArrowColor(int colorId){
        if(rightArrowDrawable == null) {
            Context context = TGApplicationBase.getApplicationContext();
            rightArrowDrawable = AppCompatResources.getDrawable(context, com.welveto.custom.R.drawable.ic_brirolin_global_right_arrow_dark_gray);
        }
        rightArrowDrawable = DrawableCompat.wrap(rightArrowDrawable);
        rightArrowDrawable = rightArrowDrawable.mutate();
        DrawableCompat.setTint(rightArrowDrawable, colorId);
        rightArrow.setImageDrawable(rightArrowDrawable);
        rightArrow.setAlpha(1.0f);
    }

    public ImageView getRightArrow() {
        return rightArrow;
    }

    public void showArrow(boolean show) {
        // Records the flag and uses GONE, unlike the 1-pixel INVISIBLE state initViews sets when
        // right_arrow_visibility is false.
        rightArrowVisible = show;
        rightArrow.setVisibility(show ? VISIBLE : GONE );
    }

    public void showContent(boolean isVisible) {
        // Affects only the content text, not the rest of the row.
        contentView.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void showNameDrawable(boolean show) {
        TextView view = nameView;
        if( view != null ){
            // true puts the wiki icon on the right of the name at its intrinsic size; false clears
            // all four compound drawables.
            if(show) {
                Drawable icon = ResourcesUtil.getDrawable(com.welveto.custom.R.drawable.ic_brirolin_global_wiki);
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
            } else {
                view.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    public void showUrlTextView(boolean show) {
        View view = urlTextView;
        // The URL view is optional in the layout, so a missing one is skipped.
        if( view != null ){
            view.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getUrlTextView(){
        return urlTextView;
    }
}
