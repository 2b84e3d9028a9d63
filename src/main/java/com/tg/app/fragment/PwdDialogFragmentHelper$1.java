package com.tg.app.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

import com.welveto.custom.R;
import com.tg.appcommon.android.ResourcesUtil;

/**
 * Enables confirm once the text is longer than 5 characters. "12345" keeps it disabled with the
 * grey colour, while "123456" enables it with the selected colour.
 */
public class PwdDialogFragmentHelper$1 implements TextWatcher {
    public final PwdDialogFragmentHelper this$0;

    public PwdDialogFragmentHelper$1(PwdDialogFragmentHelper helper) {
        this.this$0 = helper;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 5) {
            // The static accessor reads the helper's current confirmButton, which initDialogView
            // rebinds for each new dialog.
            PwdDialogFragmentHelper.getConfirmButton(this.this$0).setEnabled(true);
            PwdDialogFragmentHelper.getConfirmButton(this.this$0).setTextColor(ResourcesUtil.getResources().getColor(R.color.drive_btn_record_selected));
            return;
        }
        PwdDialogFragmentHelper.getConfirmButton(this.this$0).setEnabled(false);
        PwdDialogFragmentHelper.getConfirmButton(this.this$0).setTextColor(Color.parseColor("#8B9FBC"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
