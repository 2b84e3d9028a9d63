/*
 * Shows the doorbell pre-add guide screen and gates the next step on a confirmation checkbox.
 * Every constructor inflates the same layout into this view and wires its children, so the view
 * works whether it is built in code or from XML. The checkbox changes how the next button looks
 * and decides whether a click on it does anything. The host learns of progress through the
 * OnApResetFinishListener set by setOnApResetFinishListener.
 */
package com.brirolin.module.device.type.doorbell;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirolin.module.add.guide.OnApResetFinishListener;

public class DoorbellGuideView extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "DoorbellGuideView";

    private TextView apAddTitle, wifiAddTitle, preparationDescription;
    private TextView apAddHelp;
    private Button nextButton;

    private OnApResetFinishListener resetFinishListener;
    private CheckBox listenerCheckBox;

    public DoorbellGuideView(Context context) {
        super(context);
        setupViews();
    }

    public DoorbellGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public DoorbellGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        View.inflate(getContext(), R.layout.brirolin_view_door_bell_guide, this);
        initView();
    }

    protected void initView() {
        nextButton = (Button) findViewById(R.id.btn_before_add_next);
        apAddTitle = (TextView) findViewById(R.id.tv_device_ap_add_title);
        wifiAddTitle = (TextView) findViewById(R.id.tv_device_wifi_add_title);
        preparationDescription = (TextView) findViewById(R.id.tv_preparation_before_add_description);
        apAddHelp = (TextView) findViewById(R.id.tv_device_ap_add_help);
        apAddHelp.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // The button starts dimmed to match the unchecked box. It stays clickable, so onClick does
        // the actual gating.
        nextButton.setAlpha(0.4f);
        listenerCheckBox = (CheckBox) findViewById(R.id.cb_listener);
        listenerCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> updateNextButtonAlpha(buttonView, isChecked));
        findViewById(R.id.back_toolbar).setOnClickListener(view -> finishActivity(view));
    }

    private void updateNextButtonAlpha(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setAlpha(0.4f);
        }
    }

    private void finishActivity(View view) {
        // Only an Activity context can be finished; with any other context the back click has no
        // effect.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_before_add_next == v.getId()) {
            // Both conditions must hold: an unchecked box or a missing listener makes the click do
            // nothing.
            if (listenerCheckBox.isChecked() && resetFinishListener != null) {
                this.resetFinishListener.onFinishSetting();
            }
        } else if (R.id.tv_device_ap_add_help == v.getId()) {
            showResetDeviceType();
        }
    }

    /**
     * This method is public, so the host can switch to the reset instructions directly. Hiding the
     * help link with GONE leaves nothing to click a second time, and the listener is told only
     * after the text has changed.
     */
    public void showResetDeviceType() {
        apAddHelp.setVisibility(GONE);
        preparationDescription.setVisibility(GONE);
        apAddTitle.setText(com.tg.app.R.string.device_reset);
        if (resetFinishListener != null) {
            resetFinishListener.onHowToResetClick();
        }
    }

    public void setOnApResetFinishListener(OnApResetFinishListener finishListener) {
        this.resetFinishListener = finishListener;
    }
}
