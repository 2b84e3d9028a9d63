/*
 * Lets the user share one device with another account. The device id comes from the launching
 * intent, the user types a phone number or email, and a share request is sent in the background,
 * with the result shown as a toast. initView sets up a text watcher that toggles the clear button
 * and enables sharing only for input that passes the mobile or email check, a filter that drops
 * typed spaces, and the click handlers. Only a successful share closes the screen.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.appcommon.android.AccountValidatorUtil;
import com.tg.data.http.entity.ShareDeviceBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ShareActivity extends BaseActivity {

    private EditText          phoneEdit;
    private Button            shareButton;
    private ImageButton       clearButton;
    /**
     * Set in onCreate from the "ext_device_id" extra, or -1 when the intent lacks it. It is read
     * at click time and sent as a decimal string in the share request.
     */
    long                      device_id;

    /**
     * Builds the params from the given account and device_id, runs the call on the IO scheduler
     * and handles the result on the main thread, so the callbacks can show toasts and call
     * finish().
     */
    private void shareDeviceToAccount(String account) {
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("device_id", String.valueOf(device_id));
        TGHttp.getInstance()
                .shareDevice(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ShareDeviceBean>() {
                    @Override
                    public void onSuccess(ShareDeviceBean content) {
                        Toast.makeText(getApplicationContext(), getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                        // Only the success path closes the screen. On either error the user stays
                        // here and can try again.
                        ShareActivity.this.finish();
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onOtherError(String error) {
                        Toast.makeText(getApplicationContext(), getString(R.string.share_failed), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponseError(int code, String errorInfo) {
                        // Shows the server's errorInfo text as it is, rather than the generic
                        // failure string used in onOtherError.
                        Toast.makeText(getApplicationContext(), errorInfo, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    protected void initView() {
        RelativeLayout mSettingBar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView mTitle = (TextView) mSettingBar.findViewById(R.id.device_name);
        mTitle.setText(getString(R.string.share_to));
        ImageButton back = (ImageButton) mSettingBar.findViewById(R.id.back_toolbar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareActivity.this.finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.share_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the clear button's setText(""). The trimmed
                // text drives both views, so input of only spaces hides the clear button and
                // disables sharing. shareButton and clearButton are assigned later in initView,
                // which is fine because this only fires once text changes.
                String account = s.toString().trim();
                if (TextUtils.isEmpty(account)) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                if (AccountValidatorUtil.isEmail(account) || AccountValidatorUtil.isMobile(account)) {
                    shareButton.setEnabled(true);
                } else {
                    shareButton.setEnabled(false);
                }
            }
        });
        // Returning "" replaces an inserted chunk equal to " " with nothing, so typing a lone
        // space has no effect. Returning null keeps any other input unchanged, so text with spaces
        // among other characters is still accepted and later trimmed.
        InputFilter adminNamefilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" ")) {
                    return "";
                }
                return null;
            }
        };
        // setFilters replaces the whole filter array, so any filters set on this field in the
        // layout no longer apply.
        phoneEdit.setFilters(new InputFilter[] { adminNamefilter });
        shareButton = (Button) findViewById(R.id.share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = phoneEdit.getText().toString().trim();
                // The button's starting enabled state comes from the layout before any text
                // change, so the account is validated again here before sending.
                if (AccountValidatorUtil.isMobile(account) || AccountValidatorUtil.isEmail(account)) {
                    shareDeviceToAccount(account);
                } else {
                    Toast.makeText(ShareActivity.this, R.string.tips_account_format_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        clearButton = (ImageButton) findViewById(R.id.share_clear_edit);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEdit.setText("");
            }
        });
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_share);
        hideActionBar();
        device_id = getIntent().getLongExtra("ext_device_id", -1);
        initView();
        modifyToolBar();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
