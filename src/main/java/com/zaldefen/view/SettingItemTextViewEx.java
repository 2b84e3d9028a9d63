/*
 * Extends the text row with a mark label, an optional left icon that can be sized or loaded from a
 * path, and a WebView that can replace the text block with HTML. The superclass constructor
 * inflates settings_item_text_ex through the overridden getLayoutResID() and binds the base views;
 * this class then reads its own attributes and binds the mark, the WebView and the left icon.
 * setRichText wraps paragraph or div markup into a full HTML page and loads it, hiding the plain
 * text layout while the WebView is shown.
 */
package com.zaldefen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.module.commonui.R;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.ImageUtils;
import com.tg.appcommon.android.ResourcesUtil;
import com.tg.appcommon.android.TGLog;

public class SettingItemTextViewEx extends SettingItemTextView {
    private String markText;
    private TextView markView;
    private int markColor;
    /**
     * This initializer runs after the superclass constructor and before readAttributes, so 10 is
     * the fallback size.
     */
    private int markSize = 10;
    private ImageView leftArrow;
    private boolean leftIconVisible;
    private Drawable leftArrowDrawable;
    private int leftArrowSize = 0;
    private WebView richTextView;
    private static final String TAG = "SettingItemTextViewEx";

    public SettingItemTextViewEx(Context context) {
        super(context);
        readAttributes(context, null);
        initViews();
    }

    /**
     * The mark view is used without a null check, so the layout in use must contain
     * tv_item_text_mark; the WebView and left icon are optional. A left icon drawable from XML
     * replaces the layout's image only when one is given.
     */
    private void initViews() {
        markView = mView.findViewById(R.id.tv_item_text_mark);
        markView.setText(markText);
        markView.setTextColor(markColor);
        markView.setTextSize(markSize);
        richTextView = mView.findViewById(R.id.rich_text_view);
        leftArrow = mView.findViewById(R.id.rl_text_bkg_left_arrow);
        if (leftArrow != null) {
            leftArrow.setVisibility(leftIconVisible ? View.VISIBLE : View.GONE);
            if (leftArrowDrawable != null) {
                leftArrow.setImageDrawable(leftArrowDrawable);
            }
        }
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemTextViewEx);
        markText = typedArray.getString(R.styleable.SettingItemTextViewEx_text_mark);
        leftIconVisible = typedArray.getBoolean(R.styleable.SettingItemTextViewEx_left_icon_visibility, false);
        markColor = typedArray.getColor(R.styleable.SettingItemTextViewEx_ex_text_mark_color,
                context.getResources().getColor(R.color.global_customize_fixed_color_black));
        markSize = typedArray.getInt(R.styleable.SettingItemTextViewEx_ex_text_mark_size, markSize);
        leftArrowDrawable = typedArray.getDrawable(R.styleable.SettingItemTextViewEx_item_left_arrow);
        // Pixels from getDimension, truncated to int, and 0 when absent; the value is applied only
        // when setLeftArrowSize is called.
        leftArrowSize = (int) typedArray.getDimension(R.styleable.SettingItemTextViewEx_left_arrow_size, 0);
        typedArray.recycle();
    }

    /**
     * Uses left_arrow_size for both width and height, so 24.5 px from the attribute gives a 24 by
     * 24 icon; with no attribute the size is 0, which collapses the icon. Nothing changes when the
     * icon has no layout params yet.
     */
    public void setLeftArrowSize() {
        ViewGroup.LayoutParams layoutParams = leftArrow.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = leftArrowSize;
            layoutParams.height = leftArrowSize;
            leftArrow.setLayoutParams(layoutParams);
        }
    }

    public void setLeftArrowUrl(String path) {
        setLeftArrowUrl(path, null);
    }

    /**
     * Only the displayed text changes; markText keeps the attribute value.
     */
    public void setMark(String mark) {
        if (markView != null) {
            markView.setText(mark);
        }
    }

    public void setMarkColor(@ColorInt int color) {
        if (markView != null) {
            markView.setTextColor(color);
        }
    }

    public void setRichText(String richText) {
        if (richTextView == null) {
            richTextView = mView.findViewById(R.id.rich_text_view);
        }
        String text = richText;
        TGLog.i(TAG,"richText1: "+text);
        // Empty or null input hides the WebView and returns without touching the text block, so a
        // text block hidden by an earlier call stays hidden.
        if (StringUtils.isEmpty(richText)) {
            if (richTextView != null) {
                richTextView.setVisibility(View.GONE);
            }
            return;
        }
        // There are three cases. Text that starts with <p> or ends with </p> has every <p> tag and
        // "</p>" rewritten to div tags and is then wrapped; for example, "<p>Hi</p>" becomes
        // "<div>Hi</div>" inside an HTML page with UTF-8 and zero body margin. Text with a div
        // only at its start or end is wrapped unchanged. Anything else is loaded as given.
        if (!richText.startsWith("<p>") && !richText.endsWith("</p>")) {
            if (richText.startsWith("<div") || richText.endsWith("</div>")) {
                String content = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><style>body { margin: 0px;}</style></head><body>";
                richText = content + richText + "</body></html>";
            }
        } else {
            richText = richText.replaceAll("<p(?=[\\s>/])", "<div").replace("</p>", "</div>");
            String content = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\" /><style>body { margin: 0px;}</style></head><body>";
            richText = content + richText + "</body></html>";
        }
        text = richText;
        TGLog.i(TAG,"richText2: "+text);
        String finalRichText = richText;
        // Before being shown, the WebView gets a transparent background, no scroll bars and a
        // software layer. The plain text block ll_item_text is hidden so only the HTML is visible.
        if (null != richTextView && !StringUtils.isEmpty(finalRichText)) {
            richTextView.setBackgroundColor(Color.TRANSPARENT);
            richTextView.setBackgroundResource(0);
            richTextView.setVerticalScrollBarEnabled(false);
            richTextView.setHorizontalScrollBarEnabled(false);
            richTextView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            richTextView.setVisibility(View.VISIBLE);

            View contentLayout = mView.findViewById(R.id.ll_item_text);
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }

            // A null base URL and UTF-8 HTML are passed, so the string is rendered as a page of
            // its own.
            richTextView.loadDataWithBaseURL(null, finalRichText, "text/html", "UTF-8", null);
        }
    }

    public void setLeftArrowUrl(String path, ImageUtils.ImageLoadListener listener) {
        // Loading goes through ImageUtils into the left icon and reports to the listener, which is
        // null when called from the one-argument overload.
        ImageUtils.loadImage(getContext(), leftArrow, path, false, false, listener);
    }

    public void setMark(@StringRes int r) {
        String mark = ResourcesUtil.getString(r);
        setMark(mark);
    }

    @Override
    public void showContent(boolean isShow) {
        // Besides the content text hidden by the superclass, this also toggles the surrounding
        // rl_text_content container when the layout has one.
        super.showContent(isShow);
        View contentLayout = mView.findViewById(R.id.rl_text_content);
        if (contentLayout != null) {
            contentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void showMarkView(boolean isShow) {
        if (markView != null) {
            markView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public SettingItemTextViewEx(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItemTextViewEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same order as the superclass: its constructor has already built the base row, then this
        // class's attributes are read before its own views are bound.
        readAttributes(context, attrs);
        initViews();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.settings_item_text_ex;
    }

    public ImageView getLeftBtn() {
        return leftArrow;
    }

    public void showArrow(boolean show) {
        getRightArrow().setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightArrowBackGround(int resId) {
        getRightArrow().setBackgroundResource(resId);
    }

    /** The row's background: the drawable, filled from the first colour to the second. */
    public void setItemBackground(Context context, int resId, @ColorInt int solid, @ColorInt int solid2) {
        setBackground(tinted(context, resId, solid, solid2));
    }

    /** The content text's background, like setItemBackground. */
    public void setContentBackground(Context context, int resId, @ColorInt int solid, @ColorInt int solid2) {
        getContent().setBackground(tinted(context, resId, solid, solid2));
    }

    private static Drawable tinted(Context context, int resId, int solid, int solid2) {
        Drawable d = androidx.core.content.ContextCompat.getDrawable(context, resId).mutate();
        if (d instanceof android.graphics.drawable.GradientDrawable) {
            ((android.graphics.drawable.GradientDrawable) d).setColors(new int[]{solid, solid2});
        }
        return d;
    }
}
