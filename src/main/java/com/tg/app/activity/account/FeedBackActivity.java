/*
 * Collects feedback text and an optional contact from two fields, posts them as a form map to the
 * feedback endpoint, and closes the screen once the server accepts. The request runs on an io
 * thread and its result comes back on the main thread, so the toast and finish in the observer can
 * touch the UI.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StringUtils;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.network.socket.http.TGHttp;
import com.welveto.custom.config.ApiUrl;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Sends the user's feedback (and how to reach them) to the server; closes once it is taken. */
public class FeedBackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title request comes after super.onCreate but before setContentView, because
        // Android rejects window features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feed_back);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        setClickBack(null);
        EditText content = findViewById(R.id.et_feedback_content);
        EditText contact = findViewById(R.id.et_feedback_contact);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(v -> {
            String text = content.getText().toString().trim();
            // Blank or whitespace-only text sends nothing and shows no message, while the contact
            // may stay empty.
            if (StringUtils.isEmpty(text)) {
                return;
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("content", text);
            params.put("contact", contact.getText().toString().trim());
            TGHttp.getInstance().post(ApiUrl.FEEDBACK_SUBMIT, params).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ClientObserver<Object>() {
                        @Override
                        public void onSuccess(Object result) {
                            showToast(getString(R.string.web_feedback_sent));
                            finish();
                        }

                        @Override
                        public void onOtherError(String error) {
                            showToast(error);
                        }
                    });
        });
    }
}
