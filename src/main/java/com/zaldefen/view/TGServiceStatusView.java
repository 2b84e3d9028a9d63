/*
 * Inflates its layout into itself, finds the four child views, then reads the ssv_ attributes and
 * applies each one through the same public setters callers use. The status label and the
 * hasService flag are independent: the status methods change only the label's text and visibility,
 * and hasService is only stored for the owner to read, so neither updates the other.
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

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.tg.app.R;

/**
 * A service card: icon, title, description and a status label (expired, not enabled) that is
 * shown only while the service is not usable. hasService tells the owner whether items that need
 * the service may be opened.
 */
public class TGServiceStatusView extends RelativeLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private TextView statusView;
    /**
     * Stays false until setHasService is called.
     */
    private boolean hasService = false;

    public TGServiceStatusView(Context context) {
        this(context, null);
    }

    public TGServiceStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TGServiceStatusView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.homemsg_tg_service_status_view, this, true);
        iconView = view.findViewById(R.id.iv_service_icon);
        titleView = view.findViewById(R.id.tv_service_title);
        contentView = view.findViewById(R.id.tv_service_content);
        statusView = view.findViewById(R.id.tv_service_status);

        // With no XML attributes every lookup below comes back as its default, so each check skips
        // its setter.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TGServiceStatusView);
        int icon = a.getResourceId(R.styleable.TGServiceStatusView_ssv_icon, 0);
        int background = a.getResourceId(R.styleable.TGServiceStatusView_ssv_background, 0);
        String title = a.getString(R.styleable.TGServiceStatusView_ssv_title);
        String content = a.getString(R.styleable.TGServiceStatusView_ssv_content);
        // The TypedArray is recycled once all four values are read and before any setter runs.
        a.recycle();
        // A resource id of 0 means the attribute was not given, so the layout's own icon and
        // background are kept.
        if (icon != 0) {
            setImageView(icon);
        }
        if (background != 0) {
            setServiceDrawable(background);
        }
        // A null string means the attribute was not given, so the layout's own text stays.
        if (title != null) {
            setTitle(title);
        }
        if (content != null) {
            setContent(content);
        }
    }

    /**
     * Sets the background of this card itself, not of the icon.
     */
    public void setServiceDrawable(@DrawableRes int resId) {
        setBackgroundResource(resId);
    }

    public void setImageView(@DrawableRes int resId) {
        iconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    /**
     * Shows the status label with this text.
     */
    public void setServiceStatus(String status) {
        // Setting the text always makes the label visible; showServiceStatus(false) is the way to
        // hide it again.
        statusView.setText(status);
        showServiceStatus(true);
    }

    public void showServiceStatus(boolean show) {
        statusView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setHasService(boolean hasService) {
        this.hasService = hasService;
    }

    public boolean hasService() {
        return hasService;
    }
}
