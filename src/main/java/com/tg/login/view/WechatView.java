/*
 * Inflates one of five button layouts into this container. The choice depends on a page style and
 * a button style, read from integer resources or overridden by a runtime redirect config. The
 * button container is then widened to the screen width minus 60dp. setText writes a label into the
 * inflated text view.
 */
package com.tg.login.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.magicindicator.buildins.UIUtil;
import com.tg.appcommon.android.TGResources;
import com.tg.login.R;

public class WechatView extends LinearLayout{

    private TextView textView;
    private int layoutType = 0;

    public WechatView(Context context) {
        super(context);
        initContentView(context);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs) {
        // In the three-argument constructor this runs before initContentView; an absent attribute
        // yields 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WechatView);
        layoutType = typedArray.getInteger(R.styleable.WechatView_layout_type, 0);
        typedArray.recycle();
    }

    public void initContentView(Context context){
        // This layout is the fallback whenever either style value is neither 0 nor 1.
        int layoutId = R.layout.layout_wetchat_button;

        int pageStyle = context.getResources().getInteger(R.integer.layout_brirolin_global_login_page_style);
        int wechatButtonStyle = context.getResources().getInteger(R.integer.layout_brirolin_global_login_page_wechat_style);

        // Both switches must be on before the redirect config and the stored button style replace
        // the resource values.
        if(TGResources.isRedirectEnabled() && TGResources.readUiCustomizeSwitch(context)) {
            String config = TGResources.readRedirectConfig(context, "LoginActivity");
            if ("standard".equals(config)) {
                pageStyle = 0;
            } else if ("background".equals(config)) {
                pageStyle = 1;
            }
            wechatButtonStyle = TGResources.readLoginWechatButtonStyle(context);
        }
        // The style pairs map to layouts as follows: (0,0) white, (0,1) green, (1,0) button1 and
        // (1,1) button2.
        if(pageStyle == 0){
            if(wechatButtonStyle == 0){
                layoutId = R.layout.layout_wetchat_button_white;
            }else if(wechatButtonStyle == 1){
                layoutId = R.layout.layout_wetchat_button_green;
            }
        }else if(pageStyle == 1){
            if(wechatButtonStyle == 0){
                layoutId = R.layout.layout_wetchat_button1;
            }else if(wechatButtonStyle == 1){
                layoutId = R.layout.layout_wetchat_button2;
            }
        }

        View view = LayoutInflater.from(context).inflate(layoutId, this, true);
        initView(view);
    }

    public void initView(View view){
        // This stays null if the chosen layout has no text_location view, and setText relies on it
        // being present.
        textView = view.findViewById(R.id.text_location);
        View wechatView = view.findViewById(R.id.wechat_button_container);
        if(wechatView != null){
            ViewGroup.LayoutParams lp = wechatView.getLayoutParams();
            // On a 1080px-wide screen at density 3, this gives 1080 - 180 = 900px.
            lp.width = UIUtil.getScreenWidth(getContext()) - UIUtil.dip2px(getContext(), 60.0);
            wechatView.setLayoutParams(lp);
        }
    }

    public WechatView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WechatView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initContentView(context);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
