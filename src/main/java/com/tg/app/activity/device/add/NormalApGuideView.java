package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.brirolin.module.add.guide.OnApResetFinishListener;
import com.tg.app.R;
import com.tg.app.databinding.ViewApGuideBinding;
import com.tg.app.helper.ActivityHelper;

/**
 * The hotspot guide for a Wi-Fi camera: power it on (or reset it) and confirm; next is enabled by the check box and
 * handed to the host's OnApResetFinishListener, the help text asks how to reset.
 */
public class NormalApGuideView extends FrameLayout {

    private final ViewApGuideBinding binding;
    private OnApResetFinishListener finishListener;

    public NormalApGuideView(@NonNull Context context) {
        super(context);
        binding = ViewApGuideBinding.inflate(LayoutInflater.from(context), this, true);
        ActivityHelper.setLoginStyleButtonEnable(binding.btnBeforeAddNext, false);
        binding.cbListener.setOnCheckedChangeListener((v, checked) -> ActivityHelper.setLoginStyleButtonEnable(binding.btnBeforeAddNext, checked));
        binding.btnBeforeAddNext.setOnClickListener(v -> {
            if (finishListener != null) finishListener.onFinishSetting();
        });
        binding.tvDeviceApAddHelp.setOnClickListener(v -> {
            showResetDeviceType();
            if (finishListener != null) finishListener.onHowToResetClick();
        });
        binding.backToolbar.setOnClickListener(v -> {
            if (context instanceof Activity) ((Activity) context).finish();
        });
    }

    public void setOnApResetFinishListener(OnApResetFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /** Shows the reset steps instead of the power-on steps. */
    public void showResetDeviceType() {
        binding.tvPreparationBeforeAddDescription.setText(R.string.ap_guide_reset_device);
    }
}
