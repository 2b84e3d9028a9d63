/*
 * Shows one question and its answer passed in by QuestionTypeActivity, with the category name as
 * the title.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.welveto.custom.base.FeedBackInfo;

/** One question (key_feedinfo) with its answer, under the title key_title. */
public class QuestionAnswerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_answer);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        setClickBack(null);
        ((TextView) findViewById(R.id.device_name)).setText(getIntent().getStringExtra("key_title"));
        FeedBackInfo info = getIntent().getParcelableExtra("key_feedinfo");
        // Without a key_feedinfo extra the question and answer views keep their layout text, and
        // only the title is set.
        if (info != null) {
            ((TextView) findViewById(R.id.tv_question)).setText(info.getTitle());
            ((TextView) findViewById(R.id.tv_answer)).setText(info.getContent());
        }
    }
}
