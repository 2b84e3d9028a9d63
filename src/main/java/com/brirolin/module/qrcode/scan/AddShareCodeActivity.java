/*
 * Lets the user type a share code and hands it to ShareCodeManager to add the shared device. The
 * toast and the closing of the screen happen only when the manager invokes the onAdded callback.
 */
package com.brirolin.module.qrcode.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.base.BaseActivity;
import com.brirolin.module.qrcode.biz.R;
import com.brirolin.module.share.ShareCodeManager;
import com.tg.appcommon.android.TGToast;

/** Adds a device someone shared by the share code typed in; the server checks the code. */
public class AddShareCodeActivity extends BaseActivity {

    public static void launch(Activity activity) {
        if (activity != null) {
            activity.startActivity(new Intent(activity, AddShareCodeActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_qrcode_activity_add_share_code);
        // initView runs after setContentView because it looks up views in that layout.
        initView();
    }

    @Override
    protected void initView() {
        EditText codeEdit = findViewById(R.id.et_share_code);
        findViewById(R.id.btn_add_share_code).setOnClickListener(v -> {
            // The text is read when the button is clicked and then trimmed, so a code of only
            // spaces counts as empty and sends nothing.
            String code = codeEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                ShareCodeManager.getInstance().addDevice(code, this::onAdded);
            }
        });
    }

    private void onAdded() {
        TGToast.showToast(getString(R.string.qrcode_share_code_added));
        finish();
    }
}
