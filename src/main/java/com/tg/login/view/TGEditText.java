/*
 * Builds a compound input field from an inflated layout that holds an EditText, a password-reveal
 * CheckBox, a send-code TextView, an optional left icon, a trailing image icon and a split line.
 * The three-argument constructor reads the XML attributes into fields first, and then initLayout
 * wires each child from those fields. initLayout also picks a page style and an edit-text style,
 * either from integer resources or from a runtime redirect config. Several runnables posted after
 * layout set the EditText's right padding from measured widths, so that text stays clear of the
 * trailing views. Most public setters forward straight to the inner EditText.
 */
package com.tg.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.magicindicator.buildins.UIUtil;
import com.brirolin.base.toolkit.DimenUtil;
import com.brirolin.base.toolkit.StringUtils;
import com.tg.appcommon.android.FontUtil;
import com.tg.appcommon.android.TGResources;
import com.tg.login.R;

public class TGEditText extends LinearLayout {

    /**
     * Assigned in setupEditText, after setCheckBox and setSendCodeView have already posted
     * runnables, which is why those runnables check it for null.
     */
    private EditText editText;
    private TextView codeTextView;
    private CheckBox checkBox;

    /**
     * readAttributes overwrites this with the XML value, so only the one-argument constructor
     * keeps this default; every comparison against it is case-insensitive.
     */
    private String inputType = "textEmailAddress";
    private static final String NUMBER = "number";
    private static final String TEXT_PASSWORD = "textPassword";
    private static final String NUMBER_PASSWORD = "numberPassword";

    private Drawable leftIcon;
    private ImageView leftIconView;
    private boolean leftIconVisible = false;
    private boolean drawableStartVisible = false;
    private boolean validateCodeEnabled = false;
    /**
     * Applied only when the input type is textPassword; for any other type the checkbox is forced
     * to GONE.
     */
    private int checkBoxVisibility = View.GONE;
    /**
     * This field and the split-line, hint-colour and margin fields below use zero to mean "keep
     * the layout's own value"; setSplitLineView applies only positive sizes and non-zero colours.
     */
    private float splitLineHeight = 0;
    private int splitLineColor = 0;
    private int hintTextColor = 0;
    private float splitLineMarginStart = 0;
    private float splitLineMarginEnd = 0;
    /**
     * -1 means no background override; setBackgroundResource skips the call in that case.
     */
    private int backgroundResId = -1;
    private int hintTextSize = 14; //默认14号提示字体
    private String hint;
    private String digits;
    private boolean imageIconVisible = false;
    private ImageView imageIconView;

    public TGEditText(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Maps the attribute string to an EditorInfo constant. For example, "NumberPassword" gives
     * TYPE_CLASS_NUMBER with TYPE_NUMBER_VARIATION_PASSWORD, while any unmatched string, including
     * the default, yields TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_EMAIL_ADDRESS.
     */
    private int getInputType() {
        int inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        if (StringUtils.equalsIgnoreCase(this.inputType, TEXT_PASSWORD)) {
            inputType = EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (StringUtils.equalsIgnoreCase(this.inputType, NUMBER)) {
            inputType = EditorInfo.TYPE_CLASS_NUMBER;
        } else if(StringUtils.equalsIgnoreCase(this.inputType, NUMBER_PASSWORD)){
            inputType = EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD;
        }
        return inputType;
    }

    private void setBackgroundResource(@NonNull View view) {
        if(backgroundResId != -1){
            RelativeLayout editLayout = view.findViewById(R.id.rl_edit);
            editLayout.setBackgroundResource(backgroundResId);
        }
    }

    /**
     * The visibility comes from a plain int attribute, so lint cannot check that it is a View
     * visibility constant.
     */
    @SuppressLint("WrongConstant")
    private void setCheckBox(@NonNull View view){
        checkBox = view.findViewById(R.id.checkBox);
        checkBox.setOnClickListener(this::onCheckBoxClicked);
        if (!StringUtils.equalsIgnoreCase(inputType, TEXT_PASSWORD)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(checkBoxVisibility);
            if(checkBoxVisibility == View.VISIBLE){
                // The padding is posted because measured widths are still 0 until the first layout
                // pass has run.
                checkBox.post(new Runnable() {
                    @Override
                    public void run() {
                        if(editText != null){
                            // When both trailing views show, their widths add up; for example, a
                            // 48px checkbox and a 40px icon give 88px of right padding.
                            if(imageIconView != null && imageIconView.getVisibility() == View.VISIBLE){
                                editText.setPadding(0, 0, checkBox.getMeasuredWidth() + imageIconView.getMeasuredWidth(), 0);
                            }else{
                                editText.setPadding(0, 0, checkBox.getMeasuredWidth(), 0);
                            }
                        }
                    }
                });
            }
        }
    }

    private void setSendCodeView(@NonNull View view) {
        codeTextView = view.findViewById(R.id.tv_get_code);
        // When the flag is off, the view keeps whatever visibility the layout file gives it.
        if (validateCodeEnabled)
            codeTextView.setVisibility(View.VISIBLE);
        refreshSendCodeViewLocation();
    }

    private void setSplitLineView(@NonNull View view) {
        View splitLine = view.findViewById(R.id.et_split_line);

        // The cast relies on the split line's parent in the inflated layout being a LinearLayout.
        LinearLayout.LayoutParams params = (LayoutParams) splitLine.getLayoutParams();
        boolean haveChange = false;
        if (splitLineHeight > 0) {
            // The float dimension is truncated, so 1.5px becomes 1px.
            params.height = (int) splitLineHeight;
            haveChange = true;
        }
        if (splitLineMarginStart > 0) {
            params.leftMargin = (int) splitLineMarginStart;
            haveChange = true;
        }
        if (splitLineMarginEnd > 0) {
            params.rightMargin = (int) splitLineMarginEnd;
            haveChange = true;
        }
        // setLayoutParams is called only when something changed, which avoids an extra layout
        // request.
        if (haveChange)
            splitLine.setLayoutParams(params);
        if (splitLineColor != 0)
            splitLine.setBackgroundColor(this.splitLineColor);
    }

    /**
     * Must run before initLayout, because every setup step reads these fields; the TypedArray is
     * recycled once all values are copied out.
     */
    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TGEditText);
        inputType = typedArray.getString(R.styleable.TGEditText_edit_inputType);
        leftIcon = typedArray.getDrawable(R.styleable.TGEditText_edit_left_icon);
        leftIconVisible = typedArray.getBoolean(R.styleable.TGEditText_edit_left_icon_visible,false);
        drawableStartVisible = typedArray.getBoolean(R.styleable.TGEditText_edit_visibility_drawableStart, false);
        validateCodeEnabled = typedArray.getBoolean(R.styleable.TGEditText_edit_visibility_validateCode, false);
        checkBoxVisibility = typedArray.getInt(R.styleable.TGEditText_edit_visibility_checkBox, View.GONE);
        // The default dp2px(0) is 0, which setSplitLineView treats as "unset".
        splitLineHeight = typedArray.getDimension(R.styleable.TGEditText_edit_splitLine_height, DimenUtil.dp2px(context, 0));
        splitLineMarginStart = typedArray.getDimension(R.styleable.TGEditText_edit_splitLine_marginStart, DimenUtil.dp2px(context, 0));
        splitLineMarginEnd = typedArray.getDimension(R.styleable.TGEditText_edit_splitLine_marginEnd, DimenUtil.dp2px(context, 0));
        splitLineColor = typedArray.getColor(R.styleable.TGEditText_edit_splitLine_color, 0);
        hintTextColor = typedArray.getColor(R.styleable.TGEditText_edit_hint_textColor, context.getResources().getColor(com.module.commonui.R.color.tg_edit_hint_password));
        backgroundResId = typedArray.getResourceId(R.styleable.TGEditText_edit_background, -1);
        // The hint size is read as a plain int rather than a dimension; when the attribute is
        // absent, the 14 default is kept.
        hintTextSize = typedArray.getInt(R.styleable.TGEditText_edit_hint_textSize, hintTextSize); //EditText提示字体大小
        hint = typedArray.getString(R.styleable.TGEditText_edit_hint);
        digits = typedArray.getString(R.styleable.TGEditText_edit_digits);
        imageIconVisible = typedArray.getBoolean(R.styleable.TGEditText_edit_visibility_imageIcon, false);
        typedArray.recycle();
    }

    private void onCheckBoxClicked(View view) {
        // Ignores the clicked view and reads the checked state from the field.
        togglePasswordVisibility(checkBox);
    }

    /**
     * Does nothing unless the input type is textPassword. A checked box shows the plain text and
     * an unchecked one masks it. The caret then moves to the trimmed length: for "abc  " that is
     * 3, which always stays within the text.
     */
    private void togglePasswordVisibility(@NonNull CheckBox checkBox) {
        if (!StringUtils.equalsIgnoreCase(inputType, TEXT_PASSWORD)) {
            return;
        }
        if (checkBox.isChecked()) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (editText.getText().toString().trim().length() > 0) {
            editText.setSelection(editText.getText().toString().trim().length());
        }
    }

    /**
     * Runs after setCheckBox, because the password case calls togglePasswordVisibility, which
     * needs the checkBox field and applies the transformation that matches its current checked
     * state.
     */
    private void setupEditText(@NonNull View view, Context context, boolean isTextPassword) {
        editText = view.findViewById(R.id.tg_edit);
        editText.setInputType(getInputType());
        editText.setHintTextColor(hintTextColor);
        //设置提示字体大小
        if (!StringUtils.isEmpty(hint)) {
            // The hint size is applied only when the XML supplies a hint text; setHint applies it
            // later for a resource id.
            FontUtil.SetEditTextHintFontSize(editText, hintTextSize, hint);
        }
        if (!StringUtils.isEmpty(digits)) {
            // Replaces the key listener so that only the characters in the digits attribute can be
            // typed.
            editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        }
        if (isTextPassword) {
            togglePasswordVisibility(checkBox);
        }
    }

    private static final int DEFAULT_FILTER_LENGTH = 20;
    /**
     * Punctuation accepted on top of ASCII letters and digits.
     */
    private String allowedSymbols = "'-!\"#$%&()*,./:;?@[\\]^_`{|}~+<=>";

    public void setLetterOrDigitFilterSymbolsLength() {
        this.setLetterOrDigitFilterSymbolsLength(DEFAULT_FILTER_LENGTH);
    }

    /**
     * Replaces every existing filter on the EditText with this character filter plus a length cap,
     * so filters set earlier through setFilters are dropped.
     */
    public void setLetterOrDigitFilterSymbolsLength(int length) {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A single failing character rejects the whole inserted chunk: returning ""
                // discards it and returning null accepts the source unchanged. For example,
                // pasting "ab c" inserts nothing because of the space, and "é" is refused because
                // it is a letter outside A–Z and a–z.
                for (int i = start; i < end; i++) {
                    char item = source.charAt(i);
                    if (Character.isWhitespace(item)) //没有空白字符
                        return "";
                    if (allowedSymbols.contains(String.valueOf(item))) //可以输入特定的符号
                        continue;
                    if (!Character.isLetterOrDigit(item)) //只允许字符或数字
                        return "";
                    if (Character.isLetter(item) && !isAsciiLetter(item)) //不允许其它语言文字
                        return "";
                }
                return null;
            }

            public boolean isLowerCaseLetter(char ch) {
                return ch >= 'a' && ch <= 'z';
            }

            public boolean isUpperCaseLetter(char ch) {
                return ch >= 'A' && ch <= 'Z';
            }

            public boolean isAsciiLetter(char ch) {
                // 小写字母或者大写字母
                return isUpperCaseLetter(ch) || isLowerCaseLetter(ch);
            }
        };
        editText.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(length)});
    }

    private void initLayout(Context context) {
        // The field's row and its underline below it.
        setOrientation(VERTICAL);
        // The layout is attached to this view, so the later findViewById calls on this find the
        // same children as view.findViewById.
        View view = LayoutInflater.from(context).inflate(R.layout.edit_text, this, true);
        setCheckBox(view);
        setSendCodeView(view);
        setBackgroundResource(view);
        // A password field always hides the send-code view, even when validateCodeEnabled made it
        // visible just before.
        boolean isTextPassword = StringUtils.equalsIgnoreCase(inputType, TEXT_PASSWORD);
        if (isTextPassword) {
            codeTextView.setVisibility(View.GONE);
        }
        leftIconView = (ImageView) findViewById(R.id.left_icon_iv);
        imageIconView = findViewById(R.id.iv_image_icon);
        imageIconView.setVisibility(imageIconVisible ? View.VISIBLE : View.GONE);
        setupEditText(view, context, isTextPassword);
        // Sets the padding from the icon width, plus the checkbox width when it is visible; this
        // shares the EditText's right padding with the runnables posted by setCheckBox and
        // refreshSendCodeViewLocation.
        if(imageIconView.getVisibility() == View.VISIBLE){
            imageIconView.post(new Runnable() {
                @Override
                public void run() {
                    if(editText != null){
                        if(checkBox != null && checkBox.getVisibility() == View.VISIBLE){
                            editText.setPadding(0, 0, checkBox.getMeasuredWidth() + imageIconView.getMeasuredWidth(), 0);
                        }else{
                            editText.setPadding(0, 0, imageIconView.getMeasuredWidth(), 0);
                        }
                    }
                }
            });
        }
        setSplitLineView(view);

        // Both styles default to integer resources and are replaced only when the redirect and
        // UI-customize switches are both on.
        int pageStyle = context.getResources().getInteger(R.integer.layout_brirolin_global_login_page_style);
        int editTextStyle = context.getResources().getInteger(R.integer.layout_brirolin_global_login_page_edit_text_style);

        if(TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(context)) {
            String config = TGResources.readRedirectConfig(context, "LoginActivity");
            // Only "standard" and "background" change pageStyle; any other config string keeps the
            // resource value.
            if ("standard".equals(config)) {
                pageStyle = 0;
            } else if ("background".equals(config)) {
                pageStyle = 1;
            }
            editTextStyle = TGResources.readLoginEditTextStyle(context);
        }
        // In style 0 the left icon appears only when the attribute enables it, a drawable exists
        // and editTextStyle is 1; otherwise the text gets a 22dp left margin in place of the icon.
        if(pageStyle == 0){
            if(leftIconVisible && leftIcon != null && editTextStyle == 1){
                leftIconView.setVisibility(VISIBLE);
                leftIconView.setImageDrawable(leftIcon);

            }else{
                leftIconView.setVisibility(GONE);
                // This local shadows the editText field but resolves to the same view.
                EditText editText = view.findViewById(R.id.tg_edit);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                layoutParams.leftMargin = DimenUtil.dp2px(context, 22);
                editText.setLayoutParams(layoutParams);
            }
        }else if(pageStyle == 1){
            if(leftIconVisible && leftIcon != null) {
                leftIconView.setVisibility(VISIBLE);
                leftIconView.setImageDrawable(leftIcon);
            }else{
                EditText editText = view.findViewById(R.id.tg_edit);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editText.getLayoutParams();
                layoutParams.leftMargin = DimenUtil.dp2px(context, 10);
                editText.setLayoutParams(layoutParams);
            }
            RelativeLayout editLayout = view.findViewById(R.id.rl_edit);
            View editSplitLine = view.findViewById(R.id.et_split_line);
            editSplitLine.setVisibility(GONE);
            // The background set here replaces any edit_background applied earlier by
            // setBackgroundResource: style 0 gives a line background and any other value a rounded
            // one.
            if(editTextStyle == 0){
                editLayout.setBackgroundResource(R.drawable.light_gray2_line_bg);
            }else{
                editLayout.setBackgroundResource(R.drawable.light_gray2_rounded_bg);
            }
        }
    }

    public TGEditText(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before initLayout, because the layout setup depends on them.
     */
    public TGEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initLayout(context);
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public TextView getCodeText() {
        return codeTextView;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText(){
        return editText.getText().toString();
    }

    /**
     * This replaces the internal listener, so the built-in password reveal no longer runs on
     * clicks.
     */
    public void setCheckBoxClickListener(@Nullable OnClickListener l) {
        this.checkBox.setOnClickListener(l);
    }

    public void setCodeTextTypeface(@Nullable Typeface typeface) {
        this.codeTextView.setTypeface(typeface);
    }

    public void setSendCodeClickListener(@Nullable OnClickListener l) {
        this.codeTextView.setOnClickListener(l);
    }

    public void setTypeface(@Nullable Typeface typeface) {
        this.editText.setTypeface(typeface);
    }

    public void addTextChangedListener(TextWatcher s) {
        this.editText.addTextChangedListener(s);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.editText.setOnFocusChangeListener(l);
    }

    /**
     * Replaces all filters, including the ones installed by setLetterOrDigitFilterSymbolsLength.
     */
    public void setFilters(InputFilter[] filters) {
        this.editText.setFilters(filters);
    }

    public final void setHint(@StringRes int resid){
        FontUtil.SetEditTextHintFontSize(this.editText, hintTextSize, resid);
    }

    public void setImageResource(@DrawableRes int resId){
        this.imageIconView.setImageResource(resId);
    }

    /**
     * Only the EditText changes; the inputType string that drives the checkbox logic keeps its XML
     * value.
     */
    public void setInputType(int inputType) {
        this.editText.setInputType(inputType);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.editText.setOnClickListener(l);
    }

    public void setSelection(int index) {
        this.editText.setSelection(index);
    }

    public void setText(String text) {
        this.editText.setText(text);
    }

    public void setTransformationMethod(TransformationMethod method) {
        this.editText.setTransformationMethod(method);
    }

    /**
     * The width is first reset to WRAP_CONTENT, then measured after layout. The new width is the
     * smaller of the measured width and how far the view's right edge passes the screen midline.
     * For example, on a 1080px screen a 200px view at x=400 gives 400+200-540=60, so its width
     * becomes 60px. The EditText then gets that width plus 20dp of right padding. Any error inside
     * the runnable is ignored.
     */
    public void refreshSendCodeViewLocation() {
        if (validateCodeEnabled) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) codeTextView.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            codeTextView.setLayoutParams(layoutParams);
            codeTextView.post(()->{
                try {
                    int right = codeTextView.getMeasuredWidth();
                    int[] location = new int[2];
                    codeTextView.getLocationInWindow(location);
                    int w = location[0] + right - UIUtil.getScreenWidth(getContext())/2;
                    int current = right > w ? w : right;
                    RelativeLayout.LayoutParams aLayoutParams = (RelativeLayout.LayoutParams) codeTextView.getLayoutParams();
                    aLayoutParams.width = current;
                    codeTextView.setLayoutParams(aLayoutParams);
                    if (editText != null) {
                        editText.setPadding(0, 0, current + UIUtil.dip2px(getContext(), 20.0), 0);
                    }
                } catch (Throwable t){

                }
            });
        }
    }

    /**
     * The posted padding includes the checkbox width only while the checkbox is visible; any other
     * visibility value leaves the current padding unchanged.
     */
    public void setImageVisibility(int visibility){
        imageIconView.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            imageIconView.post(new Runnable() {
                @Override
                public void run() {
                    if(editText != null){
                        if(checkBox != null && checkBox.getVisibility() == View.VISIBLE){
                            editText.setPadding(0, 0, checkBox.getMeasuredWidth() + imageIconView.getMeasuredWidth(), 0);
                        }else{
                            editText.setPadding(0, 0, imageIconView.getMeasuredWidth(), 0);
                        }
                    }
                }
            });
        }
    }

}
