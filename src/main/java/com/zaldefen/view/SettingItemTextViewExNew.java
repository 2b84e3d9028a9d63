/*
 * Extends a settings row with a mark label, an optional left arrow icon and a WebView for HTML
 * text, all looked up inside mView. Each constructor runs the superclass constructor, then
 * readAttributes copies the SettingItemTextViewEx styleable into the fields ending in 2, then
 * bindViews finds the child views and applies those fields. This order means the views exist and
 * carry the attribute values before any setter runs. setRichText swaps the plain text line for the
 * WebView, and setContentBackground paints a two-color gradient behind the content. The mark, rich
 * text and content setters check for a missing view before using it.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;

/** Text line for setting item: line=("text_name" - "text_content")*/
public class SettingItemTextViewExNew extends SettingItemTextViewEx {

    public static final String TAG2 = "SettingItemTextViewEx";
    public WebView richTextView2;
    public TextView markView2;
    public ImageView leftArrow;

    public boolean leftIconVisible2;
    public Drawable leftArrowDrawable2;
    public int markColor2;
    /**
     * Default mark size in sp, used when ex_text_mark_size is absent; as a field initializer it is
     * set after the superclass constructor returns and before readAttributes reads it as the
     * fallback.
     */
    public int markSize2 = 10;
    /**
     * Width and height in pixels that setLeftArrowSize gives the left arrow; it stays 0 unless
     * left_arrow_size is set.
     */
    public int leftArrowSize2 = 0;

    public String markText2;

    /**
     * No attributes are given here, so the mark has no text, black color and size 10, and the left
     * arrow is hidden.
     */
    public SettingItemTextViewExNew(Context context) {
        super(context);
        // Attributes must be read before bindViews, because bindViews pushes these fields onto the
        // child views; with null attrs every read returns its fallback.
        readAttributes(context, null);
        bindViews();
    }

    public SettingItemTextViewExNew(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextViewExNew(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);
        bindViews();
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextViewEx);
        markText2 = ta.getString(R.styleable.SettingItemTextViewEx_text_mark);
        leftIconVisible2 = ta.getBoolean(R.styleable.SettingItemTextViewEx_left_icon_visibility, false);

        // Falls back to the fixed black from the custom palette when no mark color is given.
        markColor2 = ta.getColor(R.styleable.SettingItemTextViewEx_ex_text_mark_color, context.getResources().getColor(com.welveto.custom.R.color.global_customize_fixed_color_black));
        markSize2 = ta.getInt(R.styleable.SettingItemTextViewEx_ex_text_mark_size, markSize2);

        leftArrowDrawable2 =  ta.getDrawable(R.styleable.SettingItemTextViewEx_item_left_arrow);
        // getDimension converts to pixels and the cast truncates, so 24.6 px becomes 24.
        leftArrowSize2 = (int)ta.getDimension(R.styleable.SettingItemTextViewEx_left_arrow_size, 0);
        // The TypedArray must be recycled once all values are copied out.
        ta.recycle();
    }

    private void bindViews() {
        // mView must already hold the inflated layout when the superclass constructor returns, and
        // the layout must contain tv_item_text_mark, since it is used here unchecked.
        markView2 = mView.findViewById(R.id.tv_item_text_mark);
        markView2.setText(markText2);
        markView2.setTextColor(markColor2);
        // setTextSize with a bare float treats the value as sp.
        markView2.setTextSize(markSize2);

        // May be null if the layout lacks it; setRichText looks it up again before use.
        richTextView2 = mView.findViewById(R.id.rich_text_view);

        leftArrow = mView.findViewById(R.id.rl_text_bkg_left_arrow);
        // The left arrow is optional in the layout; when present it is shown only if
        // left_icon_visibility is true, and the layout's own image is kept unless item_left_arrow
        // supplies a drawable.
        if( leftArrow != null ){
            leftArrow.setVisibility(leftIconVisible2 ? VISIBLE : GONE);
            if(leftArrowDrawable2 != null) {
                leftArrow.setImageDrawable(leftArrowDrawable2);
            }
        }
    }

    /**
     *
     * @param context: context
     * @param iResID: background drawable id
     * @param solid: 1st color,
     * @param solid2: 2nd color
     */
    @Override
    public void  setContentBackground(Context context, @DrawableRes int iResID, int solid, int solid2 ) {
        // The rl_text_content container gets the background when the layout has it, otherwise the
        // view returned by getContent().
        View textContentView = mView.findViewById(R.id.rl_text_content);
        // iResID must resolve to a GradientDrawable or the cast fails; mutate gives it private
        // state so setting colors does not alter other drawables loaded from the same resource.
        GradientDrawable gd = (GradientDrawable) ContextCompat.getDrawable(context, iResID).mutate();
        // Two-entry gradient running from solid to solid2 in the drawable's own orientation.
        int[] coloring = { solid, solid2 };

        gd.setColors(coloring);

        // A new drawable is built from the colored constant state and mutated again, so the
        // installed background has its own state.
        GradientDrawable screenMaskDrawable = (GradientDrawable) gd.mutate().getConstantState().newDrawable().mutate();
        if(textContentView != null ) {
            textContentView.setBackground(screenMaskDrawable);
        } else {
            getContent().setBackground(screenMaskDrawable);
        }
    }

    @Override
    public void setLeftArrowSize() {
        // Sets both dimensions to leftArrowSize2; with no left_arrow_size attribute that is 0 and
        // the arrow shrinks to nothing. leftArrow must exist in the layout.
        ViewGroup.LayoutParams param = leftArrow.getLayoutParams();
        if( param != null ){
            param.height = leftArrowSize2;
            param.width = leftArrowSize2;
            leftArrow.setLayoutParams(param);
        }
    }

    @Override
    public void setLeftArrowUrl(String url) {
        ImageUtils.ImageLoadListener imageLoadListener = null;

        // Delegates to the two-argument form with no load listener.
        setLeftArrowUrl(url, imageLoadListener);
    }

    @Override
    public void setMark(String mark) {
        if( markView2 != null ){
            markView2.setText(mark);
        }
    }

    @Override
    public void setMark(@StringRes int markRes) {
        // Resolves the string through ResourcesUtil, then follows the same null-checked path as
        // the String form.
        setMark(ResourcesUtil.getString(markRes));
    }

    @Override
    public void setMarkColor(@ColorInt int color) {
        if( markView2 != null ){
            markView2.setTextColor(color);
        }
    }

    @Override
    public void setRichText(String text) {
        // Looked up again in case bindViews found nothing.
        if( richTextView2 == null ) {
            richTextView2 = mView.findViewById(R.id.rich_text_view);
        }
        TGLog.i(TAG2, "richText1: " + text);
        // Null or empty text hides the WebView and returns, leaving the plain text line as it is.
        if ( StringUtils.isEmpty(text)) {
            if( richTextView2 != null ) {
                richTextView2.setVisibility(GONE);
            }
            return;
        }
        String useText = null;
        // Text starting with <p> or ending with </p> is wrapped in a full UTF-8 page with zero
        // body margin, and paragraph tags become div tags. The lookahead only matches <p followed
        // by whitespace, > or /, so <pre> is untouched; for example <p>On</p> becomes
        // <div>On</div> inside the body.
        if(text.startsWith("<p>") || text.endsWith("</p>")){
            useText = "<!DOCTYPE html>"
                    + "<html><head>"
                    + "<meta charset=\"UTF-8\" />"
                    + "<style>body { margin: 0px;}</style>"
                    + "</head>"
                    + "<body>"
                    + text.replaceAll("<p(?=[\\s>/])", "<div").replace("</p>", "</div>")
                    + "</body>" + "</html>";
        } else if(text.startsWith("<div") || text.endsWith("</div>")){
            // Div fragments get the same page wrapper unchanged; any other text is loaded exactly
            // as given.
            useText = "<!DOCTYPE html>"
                    + "<html><head>"
                    + "<meta charset=\"UTF-8\" />"
                    + "<style>body { margin: 0px;}</style>"
                    + "</head>"
                    + "<body>"
                    + text
                    + "</body>" + "</html>";
        } else {
            useText = text;
        }

        TGLog.i(TAG2, "richText2: " + useText);
        if( richTextView2 != null && !StringUtils.isEmpty(useText)){
            // Clears both the background color and any background resource so the row behind shows
            // through.
            richTextView2.setBackgroundColor(0);
            richTextView2.setBackgroundResource(0);
            richTextView2.setVerticalScrollBarEnabled(false);
            richTextView2.setHorizontalScrollBarEnabled(false);

            // The WebView renders with a software layer.
            richTextView2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            richTextView2.setVisibility(VISIBLE);
            // Hides the plain name/content line so only the HTML shows; a later call with empty
            // text hides the WebView but does not show this line again.
            View lineView = mView.findViewById(R.id.ll_item_text);
            if( lineView != null ){
                lineView.setVisibility(GONE);
            }

            // No base URL is given; the string is loaded as UTF-8 HTML.
            richTextView2.loadDataWithBaseURL(null, useText, "text/html", "UTF-8", null);
        }
    }

    @Override
    public void showContent(boolean isVisible) {
        // Besides the superclass handling, the outer rl_text_content container of this layout is
        // hidden or shown too.
        super.showContent(isVisible);

        View base = mView.findViewById(R.id.rl_text_content);
        if( base != null ) {
            base.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public void showMarkView(boolean isVisible) {
        View view = markView2;
        if( view != null) {
            view.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_text_ex_new;
    }

    @Override
    public void setLeftArrowUrl(String url, ImageUtils.ImageLoadListener listener) {
        // Loads the image at url into leftArrow through ImageUtils; the listener may be null, as
        // the one-argument form passes.
        ImageUtils.loadImage(getContext(), leftArrow, url, false, false, listener);
    }

    @Override
    public ImageView getLeftBtn() {
        return leftArrow;
    }

}
