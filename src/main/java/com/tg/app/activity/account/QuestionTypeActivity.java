/*
 * Builds one row per question from the parcelable list extra into a plain linear layout. A tapped
 * row opens QuestionAnswerActivity with the category and the chosen question.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.tg.app.R;
import com.welveto.custom.base.FeedBackInfo;

import java.util.ArrayList;

/** The questions of one category (key_type, key_feedinfolist); a tap shows the answer. */
public class QuestionTypeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_question_list);
        hideActionBar();
        initView();
    }

    @Override
    protected void initView() {
        setClickBack(null);
        String type = getIntent().getStringExtra("key_type");
        ((TextView) findViewById(R.id.device_name)).setText(type);
        LinearLayout list = findViewById(R.id.question_list);
        ArrayList<FeedBackInfo> infos = getIntent().getParcelableArrayListExtra("key_feedinfolist");
        // A missing list extra gives an empty screen instead of iterating over null.
        for (FeedBackInfo info : infos == null ? new ArrayList<FeedBackInfo>() : infos) {
            // Inflating with the parent but attachToRoot false gives the row the list's layout
            // params, and addView below attaches it.
            View row = LayoutInflater.from(this).inflate(R.layout.layout_question_item, list, false);
            ((TextView) row.findViewById(R.id.tv)).setText(info.getTitle());
            // The lambda captures this iteration's info and the category, so each row opens its
            // own question.
            row.setOnClickListener(v -> startActivity(new Intent(this, QuestionAnswerActivity.class)
                    .putExtra("key_title", type).putExtra("key_feedinfo", info)));
            list.addView(row);
        }
    }
}
