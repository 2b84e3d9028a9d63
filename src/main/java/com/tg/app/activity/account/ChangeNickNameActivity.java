/*
 * Lets the user edit their nickname and send it to the server. onCreate reads the current name
 * from the pre_user_nick_name preference before initView fills the field, and the clear button's
 * visibility follows whether the field has text. The toolbar confirm button runs onClick, which
 * closes without a request when the trimmed text equals the original, rejects empty input with a
 * toast, and otherwise calls modifyNickName2. That method sends the request on the io scheduler
 * and handles the result on the main thread; on success it stores the new name in the preference
 * and closes.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.PreferenceUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.data.http.entity.ModifyNickNameBean;
import com.tg.network.socket.http.TGHttp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class ChangeNickNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText nickNameEdit;
    /**
     * Read in onCreate before initView; it both prefills the field and lets onClick skip the
     * request when nothing changed.
     */
    private String originalNickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_nick_name);
        hideActionBar();
        originalNickName= PreferenceUtil.getString(getBaseContext(), "pre_user_nick_name");
        initView();
    }

    @Override
    protected void initView() {
        RelativeLayout toolBar = (RelativeLayout) findViewById(R.id.toolbar);
        TextView toolbat_title = (TextView) toolBar.findViewById(R.id.device_name);
        ImageButton btn_back = (ImageButton) toolBar.findViewById(R.id.back_toolbar);
        nickNameEdit = (EditText) findViewById(R.id.change_nick_name_edit_text);
        ImageButton deleteEditText = (ImageButton) findViewById(R.id.delete_edit_text);

        // The field is filled before the watcher is added, so the check below sets the clear
        // button's first state rather than afterTextChanged.
        nickNameEdit.setText(originalNickName);
        if (!TextUtils.isEmpty(nickNameEdit.getText().toString())) {
            deleteEditText.setVisibility(View.VISIBLE);
        }

        nickNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing through the delete button also passes through here and hides the
                // button.
                if (!TextUtils.isEmpty(editable)) {
                    deleteEditText.setVisibility(View.VISIBLE);
                } else {
                    deleteEditText.setVisibility(View.GONE);
                }
            }
        });

        TextView btn_right = (TextView) toolBar
                .findViewById(R.id.toolbar_select);
        btn_right.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        toolbat_title.setText(R.string.set_nick_name);
        deleteEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nickNameEdit.setText("");
            }
        });

    }

    /**
     * Runs on every focus change, gained or lost. It refocuses the field, keeps the keyboard shown
     * and sets the cursor at the trimmed length; for example, text "Tom " has trimmed length 3, so
     * the cursor lands before the trailing space.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        requestInputFocus(nickNameEdit);
        String nickName = nickNameEdit.getText().toString().trim();
        if (nickName.length() > 0) {
            nickNameEdit.setSelection((nickName.length()));
        }
    }

    private void requestInputFocus(EditText editText) {
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_toolbar:
                finish();
                break;
            case R.id.toolbar_select:
                String nickName = nickNameEdit.getText().toString().trim();

                // Trimmed input is compared with the stored name, so adding only spaces counts as
                // unchanged and closes the screen without a request.
                if (TextUtils.equals(nickName, originalNickName)) {
                    finish();
                    break;
                }

                // Whitespace-only input trims to empty and is rejected here, keeping the screen
                // open.
                if (TextUtils.isEmpty(nickName)) {
                    Toast.makeText(this, R.string.change_nick_name_is_empty, Toast.LENGTH_SHORT).show();
                    break;
                }
                modifyNickName2(nickNameEdit.getText().toString().trim());
        }
    }


    private void modifyNickName2(final String name) {
        // The loading indicator is hidden from onFinish in the observer below.
        showLoading();
        Map<String, String> input = new HashMap<>();
        input.put("nickname", name);
        TGHttp.getInstance().modifyNickName(input).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<ModifyNickNameBean>() {
            @Override
            public void onSuccess(ModifyNickNameBean modifyNickNameBean) {
                Toast.makeText(ChangeNickNameActivity.this,R.string.modify_success,Toast.LENGTH_SHORT).show();
                // The preference changes only on success; AccountAndSafeActivity reads it again in
                // onResume to show the new name.
                PreferenceUtil.setString(getBaseContext(), "pre_user_nick_name", name);
                finish();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }

            @Override
            public void onOtherError(String msg) {
                // Both failure callbacks show the same toast and leave the screen open for another
                // try.
                Toast.makeText(ChangeNickNameActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponseError(int code, String msg) {
                Toast.makeText(ChangeNickNameActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
